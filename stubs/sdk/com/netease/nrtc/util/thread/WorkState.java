/*
 * Stand-in for the NRTC SDK's thread guard: the owner sets thread to its worker, and checkThread
 * fails when the work runs anywhere else. With no thread set any thread may run it.
 */
package com.netease.nrtc.util.thread;

public class WorkState {

    public volatile Thread thread;

    public void checkThread() {
        Thread owner = thread;
        if (owner != null && owner != Thread.currentThread()) {
            throw new IllegalStateException("Wrong thread: " + Thread.currentThread().getName());
        }
    }
}
