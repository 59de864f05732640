/*
 * Camera frames and bitmap-derived planes both end in decode. It wraps the whole frame in a
 * PlanarYUVLuminanceSource, binarizes it with HybridBinarizer and runs QRCodeReader with the
 * shared hints.
 */
package com.lorsavio.libs.wisecommonlib.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码识别（zxing）：输入为相机预览的一帧（NV21/YUV420，前 width*height 字节是亮度平面）。
 * 图片经 {@link #toFrame(Bitmap)} 转成同样格式的一帧后走同一条识别路径。
 */
public class QrCodeDecoder {

    /**
     * Filled once in the static block and reused by every decode: QR codes only, UTF-8 for byte
     * text, and the slower, more thorough search.
     */
    private static final Map<DecodeHintType, Object> HINTS = new EnumMap<>(DecodeHintType.class);

    static {
        HINTS.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        HINTS.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
    }

    /**
     * 帧中二维码的文字，没有识别出时为 null
     */
    public static String decode(byte[] data, int width, int height) {
        // The crop is the full frame from (0,0) and is not mirrored. Only the first width*height
        // bytes are read, so any chroma bytes after them are ignored.
        LuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), HINTS).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            return null;
        }
    }

    /**
     * 图片转成一帧的亮度平面（每像素一字节，宽高同图片）
     */
    public static byte[] toFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] frame = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // 与 YUV 的 Y 分量相同的加权
            frame[i] = (byte) ((299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000);
        }
        return frame;
    }
}
