/*
 * Stand-in for the NRTC SDK's list of device quirks (flags such as "decode in hardware only"
 * for known phone models). The stand-in knows no models, so no flag is set.
 */
package com.netease.nrtc.video2;

public class DeviceCapability {

    private static final long FLAGS = 0L;

    public static boolean hasFlag(long flag) {
        return (FLAGS & flag) == flag;
    }
}
