/*
 * Joins a base url and an image path, giving null when the path is empty or "0".
 */
package com.lorsavio.hospitalpatient.corelib.utils.image;

import android.text.TextUtils;

/**
 * @desc 图片地址工具
 **/
public class ImageUrlUtil {
    public static String getUrl(String url, String img) {
        if (TextUtils.isEmpty(img) || "0".equals(img)) return null;
        return url + img;
    }
}
