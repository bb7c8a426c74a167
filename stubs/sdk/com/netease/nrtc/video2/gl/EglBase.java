/*
 * Stand-in for the NRTC SDK's EGL wrapper. The stand-in renderer draws on a plain Canvas, so
 * there is no GL context: Context only marks a shared context a caller passes on, and release
 * has nothing to free.
 */
package com.netease.nrtc.video2.gl;

public class EglBase {

    public static class Context {
    }

    public void release() {
    }
}
