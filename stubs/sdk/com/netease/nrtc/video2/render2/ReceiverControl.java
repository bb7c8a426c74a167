/*
 * Stand-in for the NRTC SDK's receiver control: what a render view may ask of the receiver it
 * shows (a fresh key frame when its surface changes; whether decoding runs in hardware).
 */
package com.netease.nrtc.video2.render2;

public interface ReceiverControl {

    boolean requestKeyFrame();

    boolean isHardwareCodec();
}
