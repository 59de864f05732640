/*
 * Maps ID-document codes to display names through a DicMap. IDCARD is the code exposed for callers
 * to compare against; for example, getIdcardText("02") returns the passport label.
 */
package com.lorsavio.libs.wisecommonlib.dictionary;

/**
 * 证件类型
 */
public class CardTypeDic {
    public static final String IDCARD = "01";

    private static final DicMap DIC = new DicMap()
            .add(IDCARD, "身份证")
            .add("02", "护照")
            .add("03", "港澳居民来往内地通行证")
            .add("04", "台湾居民来往大陆通行证");

    /**
     * 证件类型名称，未知代码为空串
     */
    public static String getIdcardText(String constant) {
        return DIC.text(constant);
    }
}
