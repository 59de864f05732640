package com.lorsavio.internethospital.subvisit.util;

import android.text.TextUtils;

/**
 * 字典项：key 为编码，value 为显示文字。
 * Two items are equal when their keys are equal, so new DicVo(key) finds the full item in a list.
 * toString gives the display text (the take-way picker and text views show it).
 */
public class DicVo {

    private String key;
    private String value;

    public DicVo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public DicVo(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DicVo && TextUtils.equals(key, ((DicVo) obj).key);
    }

    @Override
    public int hashCode() {
        return key == null ? -1 : key.hashCode();
    }

    @Override
    public String toString() {
        return value == null ? "" : value;
    }
}
