/*
 * Ordered code-to-name map shared by the dictionary classes. It offers a chainable add, a
 * null-tolerant lookup and a builder for choice lists.
 */
package com.lorsavio.libs.wisecommonlib.dictionary;

import com.lorsavio.libs.core.business.dicChoice.ChoiceItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 字典的代码和名称（按加入顺序），各字典类共用
 */
class DicMap extends LinkedHashMap<String, String> {

    DicMap add(String key, String text) {
        put(key, text);
        return this;
    }

    /**
     * 代码对应的名称，未知代码（含 null）为空串
     */
    String text(String key) {
        String text = key == null ? null : get(key);
        return text == null ? "" : text;
    }

    /**
     * 供 DicChoiceActivity 选择的列表，跳过 except 中的代码
     */
    ArrayList<ChoiceItem> choice(String... except) {
        ArrayList<ChoiceItem> items = new ArrayList<>();
        outer:
        for (Map.Entry<String, String> entry : entrySet()) {
            // Excluded codes must be non-null, because equals is called on them. With no
            // arguments, except is empty and every entry is kept.
            for (String e : except) {
                if (e.equals(entry.getKey())) {
                    // Jumps to the next entry, so a matched code is never added.
                    continue outer;
                }
            }
            items.add(new ChoiceItem(entry.getKey(), entry.getValue()));
        }
        return items;
    }
}
