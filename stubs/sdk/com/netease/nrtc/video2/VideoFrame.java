/*
 * Stand-in for the NRTC SDK's received video frame: the coded payload (data, dataLen) that
 * FrameDecoder copied out of a packet, with its size, rotation, type and times.
 */
package com.netease.nrtc.video2;

public class VideoFrame {

    public byte[] data;
    public int dataLen;
    public int width;
    public int height;
    /** Degrees the sender's picture is turned by. */
    public int rotate;
    /** 1 for a key frame, 0 for a delta frame. */
    public byte frameType;
    public boolean keyFrame;
    public long timestampMs;
    public long receiveTimeMs;
    public long captureTimeMs;

    public VideoFrame(int capacity) {
        data = new byte[capacity];
    }

    public void reset() {
        dataLen = 0;
        width = 0;
        height = 0;
        rotate = 0;
        frameType = 0;
        keyFrame = false;
        timestampMs = 0;
        receiveTimeMs = 0;
        captureTimeMs = 0;
    }
}
