// Stand-in for PhotoFactory (camera / gallery / crop photo picker): only the members this app calls.
package com.anlia.photofactory.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The picture a request produced: a file:// uri (camera, crop, scaled copy) or the content://
 * uri the gallery returned.
 */
public class ResultData {

    private final Context context;
    private final Uri uri;
    private final File dir;

    /**
     * @param dir where derived files (scaled copies) are written
     */
    public ResultData(Context context, Uri uri, File dir) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uri = uri;
        this.dir = dir;
    }

    public Uri GetUri() {
        return uri;
    }

    /**
     * Writes a JPEG copy scaled down (aspect kept) to fit maxWidth x maxHeight px into the
     * result directory and returns it; a picture that cannot be read gives this result back.
     */
    public ResultData addScaleCompress(int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(bounds);
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= maxWidth && bounds.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = decode(options);
            if (bitmap == null) {
                return this;
            }
            float scale = Math.min(1f, Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight()));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            dir.mkdirs();
            File out = new File(dir, "scale_" + System.currentTimeMillis() + ".jpg");
            OutputStream stream = new FileOutputStream(out);
            try {
                scaled.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
            return new ResultData(context, Uri.fromFile(out), dir);
        } catch (IOException | SecurityException e) {
            return this;
        }
    }

    private Bitmap decode(BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
