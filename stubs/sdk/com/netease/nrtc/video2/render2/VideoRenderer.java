/*
 * Stand-in for the NRTC SDK's renderer: the link between the native layer and one render view.
 * Each renderer gets a handle (nativeRenderer) that VideoNative.setRenderer looks it up by;
 * renderFrame turns a decoded I420 picture into ARGB colours (BT.601) and hands them to the view.
 */
package com.netease.nrtc.video2.render2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class VideoRenderer {

    private static final AtomicLong handles = new AtomicLong(1);
    private static final Map<Long, VideoRenderer> renderers = new HashMap<>();

    public final long nativeRenderer = handles.getAndIncrement();

    private volatile SurfaceViewRender view;

    public VideoRenderer(SurfaceViewRender view) {
        this.view = view;
        synchronized (renderers) {
            renderers.put(nativeRenderer, this);
        }
    }

    public static VideoRenderer find(long handle) {
        synchronized (renderers) {
            return renderers.get(handle);
        }
    }

    public void renderFrame(byte[] i420, int width, int height, int rotation) {
        SurfaceViewRender target = view;
        if (target == null) {
            return;
        }
        int chromaWidth = (width + 1) / 2;
        int uStart = width * height;
        int vStart = uStart + chromaWidth * ((height + 1) / 2);
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int chroma = (row / 2) * chromaWidth + col / 2;
                int y = (i420[row * width + col] & 0xff) - 16;
                int u = (i420[uStart + chroma] & 0xff) - 128;
                int v = (i420[vStart + chroma] & 0xff) - 128;
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        target.showFrame(argb, width, height, rotation);
    }

    public void dispose() {
        view = null;
        synchronized (renderers) {
            renderers.remove(nativeRenderer);
        }
    }

    private static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
