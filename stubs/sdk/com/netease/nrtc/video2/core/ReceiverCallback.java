/*
 * Stand-in for the NRTC SDK's receiver callback: what a video receiver reports to its owner,
 * each with the receiver's id.
 */
package com.netease.nrtc.video2.core;

public interface ReceiverCallback {

    void onFrameQueueEvent(long id);

    void onRemoteVideoSize(long id, int width, int height, int rotation);

    void onVideoInfo(long value, boolean flag, String info);

    void onVideoReady(long id);

    void onDecodeStatus(long id, int status);

    void onFirstFrame(long id);
}
