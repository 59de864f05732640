/*
 * Adds a single method that builds a named subdirectory path under FileUtil's image directory and
 * creates it on disk if it is absent.
 */
package com.lorsavio.libs.core.utils;

import com.lorsavio.libs.core.core.CoreAppInit;

import java.io.File;

/**
 * 应用信息工具，其余静态方法继承自 {@link com.lorsavio.hospitalpatient.corelib.utils.AppUtil}
 */
public class AppUtil extends com.lorsavio.hospitalpatient.corelib.utils.AppUtil {

    /**
     * 图片存储下的子目录：<存储根目录>/image/<dir>/，已创建并以分隔符结尾。需先调用CoreAppInit.init
     */
    public static String getStoreImageDir(String dir) {
        String path = FileUtil.getStoreImageDir(CoreAppInit.getApplication()) + dir + File.separator;
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates missing parent folders. Its result is not checked, so the path
            // is returned either way.
            file.mkdirs();
        }
        return path;
    }
}
