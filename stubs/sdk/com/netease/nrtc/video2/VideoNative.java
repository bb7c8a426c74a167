/*
 * Stand-in for the NRTC SDK's native video layer, written in plain Java. registerReceiveCodec
 * sets up a decoder for one frame size. onRemoteFrameRending2 decodes one frame and hands the
 * picture to the renderer that setRenderer named by handle.
 *
 * The stand-in codec's payload is one header byte (low 5 bits 5 for a key frame, 1 for a delta
 * frame) followed by the picture in I420 (the Y plane, then U and V at half width and height).
 * Return codes: 0 means shown; -1 means the frame was skipped (no decoder, or a delta frame
 * before its key frame or of another size); -2001 (software) or -2000 (hardware) means the
 * payload is too short for its size.
 */
package com.netease.nrtc.video2;

import com.netease.nrtc.trace.OrcTrace;
import com.netease.nrtc.video2.core.CodecConfig;
import com.netease.nrtc.video2.render2.VideoRenderer;

import java.util.concurrent.atomic.AtomicLong;

public class VideoNative {

    private static final String TAG = "VideoNative";
    private static final AtomicLong handles = new AtomicLong(1);

    public final long nativeHandle = handles.getAndIncrement();

    private int codecType;
    private int codecWidth;
    private int codecHeight;
    private byte[] picture;
    private boolean keySeen;
    private VideoRenderer renderer;

    public static int pictureSize(int width, int height) {
        return width * height + 2 * ((width + 1) / 2) * ((height + 1) / 2);
    }

    public synchronized int registerReceiveCodec(long handle, int type, int width, int height) {
        if (width <= 0 || height <= 0) {
            return -1;
        }
        codecType = type;
        codecWidth = width;
        codecHeight = height;
        picture = new byte[pictureSize(width, height)];
        keySeen = false;
        OrcTrace.info(TAG, handle, "codec " + type + " " + width + "x" + height);
        return 0;
    }

    public synchronized void setRenderer(long rendererHandle) {
        renderer = rendererHandle == 0L ? null : VideoRenderer.find(rendererHandle);
    }

    public synchronized void release() {
        picture = null;
        keySeen = false;
        renderer = null;
    }

    public void requestKeyFrame() {
        // Nothing to ask: the stand-in has no sending side; the next key frame comes when the
        // sender sends it.
        OrcTrace.info(TAG, nativeHandle, "key frame requested");
    }

    public synchronized int onRemoteFrameRending2(long handle, byte[] data, int length, boolean keyFrame,
                                                  int width, int height, int rotation) {
        if (picture == null) {
            return -1;
        }
        if (width != codecWidth || height != codecHeight) {
            if (!keyFrame) {
                return -1;
            }
            // A key frame of a new size sets the decoder to that size.
            codecWidth = width;
            codecHeight = height;
            picture = new byte[pictureSize(width, height)];
        }
        if (!keyFrame && !keySeen) {
            return -1;
        }
        if (length < 1 + picture.length) {
            return CodecConfig.isHardware(codecType) ? -2000 : -2001;
        }
        System.arraycopy(data, 1, picture, 0, picture.length);
        keySeen = true;
        if (renderer != null) {
            renderer.renderFrame(picture, width, height, rotation);
        }
        return 0;
    }
}
