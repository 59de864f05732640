/*
 * Resolves a Uri to a file path in up to three steps, each taken only if the previous one fails:
 * return a file Uri's path directly, look up the media store's _data column, and otherwise copy
 * the content into the cache directory.
 */
package com.lorsavio.libs.core.utils.image;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @desc 图片地址工具；getUrl 继承自corelib的同名工具
 **/
public class ImageUrlUtil extends com.lorsavio.hospitalpatient.corelib.utils.image.ImageUrlUtil {

    /**
     * Uri 转文件路径：file 直接取路径，content 先查媒体库的 _data 列，
     * 查不到（如 FileProvider 的 Uri）时复制到缓存目录并返回副本路径；都失败返回 null。
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) {
            // The path of a file Uri is returned without checking that the file exists.
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // getColumnIndex returns -1 when the provider has no such column.
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // 没有 _data 列的提供者会抛异常，走下面的复制
            path = null;
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }
        // A recorded path is used only if the file exists on disk; otherwise the content is
        // copied.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The name comes from the current time and always ends in .jpg whatever the content.
        // Copies are not deleted here; CacheManager.cleanApplicationData clears them along with
        // the rest of the cache directory.
        File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // openInputStream can return null, and the method then returns null before any output
            // file is opened.
            if (in == null) return null;
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The path is returned only after the whole stream has been copied.
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
