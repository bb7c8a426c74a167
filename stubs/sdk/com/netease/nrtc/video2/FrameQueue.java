/*
 * Stand-in for the NRTC SDK's jitter queue between the network thread (push) and the render
 * loop (take). It holds up to 15 frames; the listener hears when it fills up, and the owner then
 * drops the oldest. In mode 1 take hands out each frame at once; takeBuffered keeps 3 frames
 * back to ride out uneven arrival.
 */
package com.netease.nrtc.video2;

import java.util.ArrayDeque;

public class FrameQueue {

    public interface FrameQueueListener {
        void onQueueEvent(long id);
    }

    private static final int CAPACITY = 15;
    private static final int BUFFERED = 3;

    public int mode = 1;

    private final long id;
    private final FrameQueueListener listener;
    private final ArrayDeque<VideoFrame> frames = new ArrayDeque<>();

    public FrameQueue(long id, FrameQueueListener listener) {
        this.id = id;
        this.listener = listener;
    }

    public void push(VideoFrame frame) {
        boolean full;
        synchronized (this) {
            frames.addLast(frame);
            full = frames.size() >= CAPACITY;
        }
        if (full) {
            listener.onQueueEvent(id);
        }
    }

    public synchronized boolean isFull() {
        return frames.size() >= CAPACITY;
    }

    public synchronized VideoFrame removeOldest() {
        return frames.pollFirst();
    }

    public synchronized VideoFrame take() {
        return frames.pollFirst();
    }

    public synchronized VideoFrame takeBuffered() {
        return frames.size() > BUFFERED ? frames.pollFirst() : null;
    }

    public synchronized void clear() {
        frames.clear();
    }
}
