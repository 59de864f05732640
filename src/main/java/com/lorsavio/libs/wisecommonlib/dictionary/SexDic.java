/*
 * Sex dictionary backed by a DicMap with two entries, MAN and WOMEN.
 */
package com.lorsavio.libs.wisecommonlib.dictionary;

import com.lorsavio.libs.core.business.dicChoice.ChoiceItem;

import java.util.ArrayList;

/**
 * 性别字典
 */
public class SexDic {
    public static final String MAN = "1";
    public static final String WOMEN = "2";

    private static final DicMap DIC = new DicMap().add(MAN, "男").add(WOMEN, "女");

    /**
     * "1" 男，"2" 女，其他值（含 null）为空串
     */
    public static String getSexStr(String constant) {
        return DIC.text(constant);
    }

    public static ArrayList<ChoiceItem> getChoice() {
        // With no excluded codes, the choice list holds both entries, male first, following
        // insertion order.
        return DIC.choice();
    }
}
