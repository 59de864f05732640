/*
 * Builds Intents for the system camera, writing the photo into a given file, and for the gallery
 * picker. The camera Intent's output Uri depends on the Android version.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * @desc 系统相机/相册的 Intent
 **/
public class CameraPhotoUtil {

    /**
     * 拍照 Intent：照片写入 file，输出 Uri 放在 MediaStore.EXTRA_OUTPUT 中（7.0起用 FileProvider，
     * authority 为 "包名.FileProvider"）
     */
    public static Intent cameraIntent(Context context, File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // Creates missing parent folders so the camera app has a directory to write the file
            // into.
            parent.mkdirs();
        }
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".FileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the receiving camera app read and write access to the Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 相册选图 Intent，结果的 getData() 为所选图片的 Uri
     */
    public static Intent photoPickIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }
}
