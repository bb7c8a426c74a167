/*
 * Stand-in for the NRTC SDK's frame source: what a receiver hears from the network side, that
 * is each video packet as it arrives and the remote side's size, info, readiness and decode
 * status.
 */
package com.netease.nrtc.video2;

public class FrameSource {

    public interface FrameSourceListener {
        void receiveFrame(int timestamp, byte[] data, int length);

        void onRemoteVideoSize(int width, int height, int rotation);

        void onVideoInfo(long value, boolean flag, String info);

        void onVideoReady();

        void onDecodeStatus(int status);
    }
}
