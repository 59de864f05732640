/*
 * Turns a string into a CODE_128 bitmap with zxing and, when asked, draws the text under the bars.
 * createBarcode sizes the image and encodeAsBitmap does the encoding and the pixel copy; null,
 * empty or unencodable content gives null from both.
 */
package com.lorsavio.commonlib.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.lorsavio.hospitalpatient.corelib.log.LogUtil;

/**
 * 条形码图片生成（zxing core，CODE_128）
 */
public class BarcodeCreater {

    /**
     * 生成条形码
     *
     * @param contents      条码内容
     * @param desiredWidth  宽(px)，小于条码所需宽度时取条码所需宽度
     * @param desiredHeight 高(px)
     * @param displayCode   是否在条码下方显示内容
     * @return 内容为空或不能编码时返回 null
     */
    public static Bitmap createBarcode(String contents, int desiredWidth, int desiredHeight, boolean displayCode) {
        if (!displayCode) {
            return encodeAsBitmap(contents, desiredWidth, desiredHeight);
        }
        // 下方留出 1/4 高度显示内容
        int textSize = Math.max(desiredHeight / 4, 1);
        Bitmap barcode = encodeAsBitmap(contents, desiredWidth, desiredHeight - textSize);
        if (barcode == null) {
            return null;
        }
        // Width follows the encoded matrix, which can be wider than desiredWidth.
        Bitmap bitmap = Bitmap.createBitmap(barcode.getWidth(), barcode.getHeight() + textSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(barcode, 0, 0, null);
        // The bars are already copied onto the canvas, so their bitmap is freed here.
        barcode.recycle();

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text is centred horizontally, drawn at 0.8 × textSize with its baseline 0.2 × textSize
        // above the bottom, e.g. 40 px tall and 10 px up for textSize 50.
        canvas.drawText(contents, bitmap.getWidth() / 2f, bitmap.getHeight() - textSize * 0.2f, paint);
        return bitmap;
    }

    private static Bitmap encodeAsBitmap(String contents, int width, int height) {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        BitMatrix matrix;
        try {
            // 两边保留 zxing 默认的静区
            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, Math.max(width, 0), Math.max(height, 0));
        } catch (WriterException | IllegalArgumentException e) {
            LogUtil.e("BarcodeCreater;createBarcode;contents=" + contents, e);
            return null;
        }
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        // One ARGB int per pixel, filled row by row at index y * w + x: black where the matrix bit
        // is set, white elsewhere.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
