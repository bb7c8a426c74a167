/*
 * Stand-in for the NRTC SDK's render view, a plain View drawn with a Canvas (no GL surface, so
 * the GL context passed to init is not needed). A receiver attaches to it by id (one receiver at
 * a time) and inits it with itself as control. Frames arrive from the renderer on the receiver's
 * worker thread and are drawn turned by their rotation, mirrored if asked, and fitted into the
 * view or filling it. When the view changes size it asks the receiver for a key frame so the new
 * surface gets a whole picture.
 */
package com.netease.nrtc.video2.render2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nrtc.video2.gl.EglBase;

public class SurfaceViewRender extends View {

    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }

    private boolean attached;
    private long attachedId;
    private ReceiverControl control;
    private volatile boolean mirror;
    private volatile ScalingType scalingType = ScalingType.SCALE_ASPECT_FIT;
    private Bitmap frame;
    private int frameRotation;
    private final Matrix matrix = new Matrix();

    public SurfaceViewRender(Context context) {
        super(context);
    }

    public SurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized boolean attached() {
        return attached;
    }

    public synchronized long attachedId() {
        return attachedId;
    }

    public synchronized boolean tryAttachId(long id) {
        if (attached) {
            return attachedId == id;
        }
        attached = true;
        attachedId = id;
        return true;
    }

    public synchronized void init(EglBase.Context eglContext, ReceiverControl control) {
        this.control = control;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        postInvalidate();
    }

    public void setScalingType(ScalingType scalingType) {
        this.scalingType = scalingType;
        postInvalidate();
    }

    public void release() {
        synchronized (this) {
            attached = false;
            attachedId = 0L;
            control = null;
            frame = null;
        }
        postInvalidate();
    }

    void showFrame(int[] argb, int width, int height, int rotation) {
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        synchronized (this) {
            frame = bitmap;
            frameRotation = rotation;
        }
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ReceiverControl receiver;
        synchronized (this) {
            receiver = control;
        }
        if (receiver != null) {
            receiver.requestKeyFrame();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap;
        int rotation;
        synchronized (this) {
            bitmap = frame;
            rotation = frameRotation;
        }
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean sideways = rotation % 180 != 0;
        float shownWidth = sideways ? bitmap.getHeight() : bitmap.getWidth();
        float shownHeight = sideways ? bitmap.getWidth() : bitmap.getHeight();
        float scaleX = getWidth() / shownWidth;
        float scaleY = getHeight() / shownHeight;
        float scale = scalingType == ScalingType.SCALE_ASPECT_FILL ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(rotation);
        matrix.postScale(mirror ? -scale : scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.restore();
    }
}
