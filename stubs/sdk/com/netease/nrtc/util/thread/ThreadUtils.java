/*
 * Stand-in for the NRTC SDK's thread helpers: waits on a latch through interrupts, and keeps the
 * interrupt for the caller afterwards.
 */
package com.netease.nrtc.util.thread;

import java.util.concurrent.CountDownLatch;

public class ThreadUtils {

    public static void awaitUninterruptibly(CountDownLatch latch) {
        boolean interrupted = false;
        while (true) {
            try {
                latch.await();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }
}
