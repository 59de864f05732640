/*
 * Joins a set of dictionary items into two '|'-separated strings, one of keys and one of texts, in
 * matching order.
 */
package com.lorsavio.internethospital.subvisit.submit;

import android.support.v4.util.ArraySet;

import com.lorsavio.internethospital.subvisit.bean.dic.NetDicItemVo;

public class HealthDicUtil {

    private static final String SPLIT_NO = "|";
    /**
     * Regex-escaped form of the separator, since a bare '|' means alternation in String.split.
     */
    private static final String SPLIT = "\\" + SPLIT_NO;

    //拼接字符串
    public static String[] list2StrArr(ArraySet<NetDicItemVo> list) {
        if (list == null) return null;
        StringBuilder sbKey = new StringBuilder();
        StringBuilder sbText = new StringBuilder();
        for (NetDicItemVo item : list) {
            sbKey.append(item.key);
            sbKey.append(SPLIT_NO);

            sbText.append(item.text);
            sbText.append(SPLIT_NO);
        }
        // Items (a, X) and (b, Y) give {"a|b", "X|Y"}; the trailing separator is dropped, an empty
        // set gives two empty strings and null gives null.
        if (sbKey.length() > 0)
            sbKey.deleteCharAt(sbKey.length() - 1);
        if(sbText.length()>0)
            sbText.deleteCharAt(sbText.length() - 1);
        return new String[]{sbKey.toString(),sbText.toString()};
    }
}
