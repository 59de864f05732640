/*
 * Sums and clears the internal and external cache directories recursively, and formats the total
 * as a short K/M/G string. getExternalCacheDir can return null; both helpers treat null as zero or
 * as nothing to do.
 */
package com.lorsavio.libs.core.utils.cache;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理：应用内部缓存目录和外部缓存目录。
 */
public class CacheManager {

    /**
     * 缓存大小，如 "0K"、"12.5K"、"3.21M"、"1.02G"
     */
    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        size += getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    /**
     * 清除缓存（内部和外部缓存目录下的全部文件）
     */
    public static void cleanApplicationData(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    /**
     * Regular files count their length. Missing paths, and directories whose listFiles returns
     * null, count as 0.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Children are emptied depth-first before delete, because File.delete fails on a non-empty
     * directory. The cache directory itself is kept, and delete results are not checked.
     */
    private static void deleteChildren(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteChildren(child);
            child.delete();
        }
    }

    private static String formatSize(long size) {
        // Example: 500 bytes is below 1K and shows as "0K", while 1536 bytes gives 1.5, shown as
        // "1.5K".
        double kb = size / 1024d;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return scale(kb) + "K";
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return scale(mb) + "M";
        }
        return scale(gb) + "G";
    }

    private static String scale(double value) {
        // Rounds half-up to two places and strips trailing zeros, so 2.50 becomes "2.5".
        // toPlainString prints 30.00, stripped to 3E+1, as "30".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
