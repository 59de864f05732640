/*
 * Maps a gender code string to its Chinese label; a null or unrecognized code yields an empty
 * string rather than an error.
 */
package com.lorsavio.internethospital.subvisit.util;

/**
 * 字典转换工具
 */
public class DicUtil {

    /**
     * 性别编码转文字：1男，0或2女（患者信息里女为0，平台字典里女为2），其它为空串
     */
    public static String getGenderStr(String sex) {
        if ("1".equals(sex)) {
            return "男";
        } else if ("0".equals(sex) || "2".equals(sex)) {
            return "女";
        }
        return "";
    }
}
