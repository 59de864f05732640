/*
 * Builds storage directory paths under the app's external files directory, falling back to the
 * internal files directory, and creates each directory before returning its path.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.content.Context;

import java.io.File;

/**
 * @desc 存储路径工具，返回的目录均已创建并以分隔符结尾
 **/
public class FileUtil {

    /**
     * 应用存储根目录：外部私有目录，不可用时用内部files目录
     */
    public static String getStoreDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The trailing separator lets callers append a file name directly.
        return mkdirs(dir.getPath() + File.separator);
    }

    /**
     * 图片存储目录：<存储根目录>/image/
     */
    public static String getStoreImageDir(Context context) {
        // getStoreDir runs first, so the root exists before the image subdirectory is created.
        return mkdirs(getStoreDir(context) + "image" + File.separator);
    }

    private static String mkdirs(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return path;
    }
}
