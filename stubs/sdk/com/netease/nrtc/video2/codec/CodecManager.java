/*
 * Stand-in for the NRTC SDK's codec manager: says whether a hardware decoder may be used, that
 * is whether the device lists an H.264 decoder (looked up once, by prepareHardware) and
 * CodecConfig has not switched hardware decoding off.
 */
package com.netease.nrtc.video2.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import com.netease.nrtc.video2.core.CodecConfig;

public class CodecManager {

    private static Boolean hardwareDecoder;

    public static synchronized void prepareHardware() {
        if (hardwareDecoder == null) {
            hardwareDecoder = false;
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase("video/avc")) {
                        hardwareDecoder = true;
                    }
                }
            }
        }
    }

    public static synchronized boolean isHardwareAvailable() {
        prepareHardware();
        return hardwareDecoder && CodecConfig.isHardwareEnabled();
    }
}
