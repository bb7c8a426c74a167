/*
 * Stand-in for the NRTC SDK's frame pool: hands out a VideoFrame whose buffer holds at least the
 * asked length, reusing frames given back with recycle (up to 16 are kept).
 */
package com.netease.nrtc.util.pool;

import com.netease.nrtc.video2.VideoFrame;

import java.util.ArrayDeque;
import java.util.Iterator;

public class FrameRecycler {

    private static final int MAX_POOLED = 16;

    private final ArrayDeque<VideoFrame> pool = new ArrayDeque<>();

    public synchronized VideoFrame obtain(int length) {
        Iterator<VideoFrame> it = pool.iterator();
        while (it.hasNext()) {
            VideoFrame frame = it.next();
            if (frame.data.length >= length) {
                it.remove();
                frame.reset();
                return frame;
            }
        }
        return new VideoFrame(length);
    }

    public synchronized void recycle(VideoFrame frame) {
        if (pool.size() < MAX_POOLED) {
            pool.addLast(frame);
        }
    }
}
