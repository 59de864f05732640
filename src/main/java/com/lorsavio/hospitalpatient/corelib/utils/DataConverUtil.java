/*
 * Converts an object to another class by going through JSON text with fastjson. Only a
 * JSONException while parsing is turned into null.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

/**
 * @desc 数据转换工具：经fastjson把A转成B
 **/
public class DataConverUtil {

    /**
     * A为json字符串时直接解析，否则先序列化成json再解析成B。
     * A为null、空串或json无法解析时返回null。
     */
    public static <B> B convertAtoB(Object a, Class<B> clazz) {
        if (a == null) {
            return null;
        }
        // A String is parsed as JSON text directly, not serialised again into a quoted JSON
        // string. Any other object is serialised first.
        String json = a instanceof String ? (String) a : JSON.toJSONString(a);
        try {
            return JSON.parseObject(json, clazz);
        } catch (JSONException e) {
            return null;
        }
    }
}
