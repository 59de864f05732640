/*
 * Loads an image from a content Uri into a downsized, EXIF-upright Bitmap and saves bitmaps as
 * JPEG files. resampleImage opens the Uri three times: once for bounds only, once to decode with a
 * power-of-two sample size, and once in readDegree for the orientation; one createBitmap call then
 * crops, scales and rotates together.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * @desc 图片压缩/保存
 **/
public class ImageUtil {

    /** 保存 JPEG 的质量 */
    private static final int JPEG_QUALITY = 80;

    /**
     * 读取 uri 的图片并缩小，按拍摄方向转正。
     *
     * @param maxSize 目标边长(px)，原图更小时不放大
     * @param square  true：居中裁成正方形，边长不超过 maxSize（缩略图）；false：保持比例，最长边不超过 maxSize
     */
    public static Bitmap resampleImage(ContentResolver resolver, Uri uri, int maxSize, boolean square) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(resolver, uri, bounds);
        // A bounds-only decode returns no bitmap, so non-positive dimensions are the only sign
        // that the stream is not a readable image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }
        // 先按2的幂采样，减少内存
        int side = square ? Math.min(bounds.outWidth, bounds.outHeight) : Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Square mode samples by the short side, since the crop keeps only that much; otherwise by
        // the long side. The size doubles while the next halving still leaves at least maxSize:
        // side 4000, maxSize 1000 passes at 2 and 4 and stops at 8, so inSampleSize is 4.
        while (side / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(resolver, uri, options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + uri);
        }

        int x = 0;
        int y = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Centers the crop on the decoded bitmap: a 1200x800 bitmap gives s = 800, x = 200, y = 0.
        if (square) {
            int s = Math.min(width, height);
            x = (width - s) / 2;
            y = (height - s) / 2;
            width = s;
            height = s;
        }
        // Capped at 1 so smaller images are never enlarged; an 800px crop with maxSize 400 scales
        // by 0.5.
        float scale = Math.min(1f, (float) maxSize / Math.max(width, height));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        int degree = readDegree(resolver, uri);
        if (degree != 0) {
            // Rotation goes after scaling in the same matrix, so the cropped region is scaled and
            // turned upright in one pass.
            matrix.postRotate(degree);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, x, y, width, height, matrix, true);
        // createBitmap may return the source itself when the matrix and region change nothing, so
        // the source is recycled only when a new bitmap was made.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 以 JPEG 写入 path，父目录不存在时创建
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The stream is closed in finally even if compress or flush throws.
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    private static Bitmap decode(ContentResolver resolver, Uri uri, BitmapFactory.Options options) throws IOException {
        // openInputStream may return null for some providers; that case becomes an IOException
        // like any other open failure.
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try {
            // Each decode opens a fresh stream, because a decode consumes the stream it reads.
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * EXIF 记录的旋转角度；读不到（7.0以下或非 JPEG）为0
     */
    private static int readDegree(ContentResolver resolver, Uri uri) {
        // The ExifInterface constructor that takes a stream exists only from API 24, so older
        // systems report no rotation.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return 0;
        }
        InputStream in = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) return 0;
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed orientations fall to the default and give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable EXIF block is not an error for the caller; the image is just left
            // unrotated.
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
