/*
 * Draws a QR code bitmap with zxing core. The Builder takes the text to encode; build() sizes the
 * code for the context's screen (three quarters of its shorter side). encodeQR answers null if
 * zxing cannot encode the text.
 */
package com.quaritor.android.ui.qrcode.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.EnumMap;
import java.util.Map;

/**
 * Instances come only from Builder, which fixes the size, so encodeQR needs nothing but the
 * instance.
 */
public class QREncode {

    private final String contents;
    private final int size;

    private QREncode(String contents, int size) {
        this.contents = contents;
        this.size = size;
    }

    public static Bitmap encodeQR(QREncode encode) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-Latin text such as Chinese be encoded as written; MARGIN 1 narrows the
        // quiet border around the code to one module.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            // The matrix is normally the requested square, 810 by 810 for a 1080×1920 screen.
            matrix = new MultiFormatWriter().encode(encode.contents, BarcodeFormat.QR_CODE, encode.size, encode.size, hints);
        } catch (WriterException e) {
            return null;
        }
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules become opaque black and the rest opaque white, row by row, in the
                // order setPixels reads them.
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static class Builder {
        private final Context context;
        private String contents;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContents(String contents) {
            this.contents = contents;
            return this;
        }

        public QREncode build() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Three quarters of the shorter side: 1080×1920 gives 1080 * 3 / 4 = 810 pixels, the
            // same in portrait or landscape.
            return new QREncode(contents, Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4);
        }
    }
}
