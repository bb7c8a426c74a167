/*
 * Stand-in for the NRTC SDK's device rating: a level from 1 to 10 taken from the number of
 * processor cores, so a phone with fewer than 7 cores counts as a weaker one when the receiver
 * weighs large frames.
 */
package com.netease.nrtc.util;

public class DeviceLevel {

    public static int getLevel() {
        return Math.max(1, Math.min(10, Runtime.getRuntime().availableProcessors()));
    }
}
