/*
 * Single-entry nationality dictionary: only CHINA has a name, and any other code yields the empty
 * string via DicMap.
 */
package com.lorsavio.libs.wisecommonlib.dictionary;

/**
 * 国籍
 */
public class NationalDic {
    public static final String CHINA = "01";

    private static final DicMap DIC = new DicMap().add(CHINA, "中国");

    /**
     * 国籍名称，未知代码为空串
     */
    public static String getIdcardText(String constant) {
        return DIC.text(constant);
    }
}
