/*
 * Converts between lists of DiseaseVo and pipe-separated strings. strToList splits parallel code
 * and name strings into entries by position. listToStr and listToStrArr join entries back with a
 * single pipe between values.
 */
package com.lorsavio.internethospital.subvisit.bean.disease;

import android.text.TextUtils;

import java.util.ArrayList;

public class DiseaseUtil {

    /**
     * SPLIT is a regex, so the pipe is escaped for String.split; SPLIT_APPEND is the literal used
     * when joining.
     */
    private static final String SPLIT = "\\|";
    private static final String SPLIT_APPEND = "|";

    //字符串转集合
    public static ArrayList<DiseaseVo> strToList(String diseaseCode, String diseaseName) {
        // If either string is null or empty, the method returns null rather than an empty list.
        if (TextUtils.isEmpty(diseaseCode) || TextUtils.isEmpty(diseaseName)) {
            return null;
        }
        ArrayList<DiseaseVo> list = new ArrayList<>();
        String[] codes = diseaseCode.split(SPLIT);
        String[] names = diseaseName.split(SPLIT);
        // Codes and names are paired by position, and extra pieces on the longer side are dropped.
        // For example, "A|B|C" with "x|y" gives two entries.
        final int length = Math.min(codes.length, names.length);
        for (int i = 0; i < length; i++) {
            list.add(new DiseaseVo(codes[i], names[i]));
        }
        return list;
    }

    //集合转字符串（疾病名称）
    public static String listToStr(ArrayList<DiseaseVo> list) {
        if (list == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (DiseaseVo vo : list) {
            builder.append(vo.icdName).append(SPLIT_APPEND);
        }
        // Each name is followed by a pipe, so the last one is trimmed. For names a and b the
        // result is "a|b". An empty list gives an empty string, not null.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    //集合转字符串（疾病编码、名称、简拼）
    public static String[] listToStrArr(ArrayList<DiseaseVo> list) {
        if (list == null) {
            return null;
        }
        StringBuilder builderCode = new StringBuilder();
        StringBuilder builderName = new StringBuilder();
        StringBuilder builderMcode = new StringBuilder();
        for (DiseaseVo vo : list) {
            builderCode.append(vo.icdCode).append(SPLIT_APPEND);
            builderName.append(vo.icdName).append(SPLIT_APPEND);
            builderMcode.append(vo.mnemonic).append(SPLIT_APPEND);
        }
        if (builderCode.length() > 0) {
            builderCode.deleteCharAt(builderCode.length() - 1);
        }
        if (builderName.length() > 0) {
            builderName.deleteCharAt(builderName.length() - 1);
        }
        if (builderMcode.length() > 0) {
            builderMcode.deleteCharAt(builderMcode.length() - 1);
        }
        String diseaseCode = builderCode.toString();
        String diseaseName = builderName.toString();
        String diseaseMnemonic = builderMcode.toString();
        // Codes, names and mnemonics come back in that order, each joined the same way, so the
        // i-th piece of each string belongs to the same entry.
        return new String[] {
                diseaseCode,
                diseaseName,
                diseaseMnemonic
        };
    }
}
