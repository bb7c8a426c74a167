/*
 * Stand-in for the NRTC SDK's receiver base: the controls an owner has over one remote video
 * stream (protocol, receiving and rendering on or off, view, format, orientation, disposal).
 */
package com.netease.nrtc.video2.receiver;

import com.netease.nrtc.video2.render2.SurfaceViewRender;

public abstract class BaseReceiver {

    public abstract void setProtocolVersion(int version);

    public abstract void setReceiving(boolean enable);

    public abstract boolean isReceiving();

    public abstract boolean attachRenderView(SurfaceViewRender render, boolean mirror, int scalingType);

    public abstract void refreshCodec();

    public abstract void setFormat(int format);

    public abstract void setRendering(boolean enable);

    public abstract void dispose();

    public abstract void setDeviceOrientation(int orientation);

    public abstract void setAutoRotate(boolean enable);
}
