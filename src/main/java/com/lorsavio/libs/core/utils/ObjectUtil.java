package com.lorsavio.libs.core.utils;

/**
 * 对象工具
 */
public class ObjectUtil {

    /**
     * 判空安全的相等比较：同为 null 相等，否则按 a.equals(b)
     */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
