/*
 * The QR scanner. The camera is a device, so this is a stand-in: the view draws a plain
 * viewfinder (no camera preview), and when scanning starts (onResume) it reads the picture named
 * by the Java system property "qrcode.picture" (a file path) in place of a camera frame, decodes
 * it with zxing core (MultiFormatReader over an RGBLuminanceSource of the bitmap) and reports the
 * code to the OnScannerCompletionListener, once per view (as if the user then took the camera off
 * the code). With no property, no readable picture or no code in it, nothing is reported. onPause
 * stops a scan that has not run yet.
 */
package com.quaritor.android.ui.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.quaritor.android.common.sys.ScreenUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public class ScannerView extends View {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnScannerCompletionListener listener;
    private boolean reported;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            scanPicture();
        }
    };

    public ScannerView(Context context) {
        this(context, null);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(0xFF4CAF50);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(ScreenUtil.dip2px(2));
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(ScreenUtil.dip2px(14));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
        this.listener = listener;
    }

    public void onResume() {
        handler.post(scan);
    }

    public void onPause() {
        handler.removeCallbacks(scan);
    }

    private void scanPicture() {
        String path = System.getProperty("qrcode.picture");
        if (path == null || reported) {
            return;
        }
        Bitmap bitmap;
        try (InputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return;
        }
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (NotFoundException e) {
            return;
        }
        reported = true;
        listener.OnScannerCompletion(result, ResultParser.parseResult(result), bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFF222222);
        int side = Math.min(getWidth(), getHeight()) * 3 / 5;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, framePaint);
        canvas.drawText("将二维码放入框内，即可自动扫描", getWidth() / 2f,
                top + side + ScreenUtil.dip2px(32), textPaint);
    }
}
