/*
 * Maps family-relation codes to names and builds the list of relations a user can pick.
 */
package com.lorsavio.libs.wisecommonlib.dictionary;

import com.lorsavio.libs.core.business.dicChoice.ChoiceItem;

import java.util.ArrayList;

/**
 * 家庭成员与账号本人的关系
 */
public class RelationDic {
    public static final String SELF = "0";

    private static final DicMap DIC = new DicMap()
            .add(SELF, "本人")
            .add("1", "父母")
            .add("2", "配偶")
            .add("3", "子女")
            .add("4", "其他");

    /**
     * 关系名称，未知代码为空串
     */
    public static String getIdcardText(String constant) {
        return DIC.text(constant);
    }

    /**
     * 添加/修改成员时可选的关系，不含"本人"
     */
    public static ArrayList<ChoiceItem> getChoice() {
        // SELF is passed as the excluded code, so the list holds the other four entries, codes "1"
        // to "4", in insertion order.
        return DIC.choice(SELF);
    }
}
