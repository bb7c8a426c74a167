/*
 * Stand-in for the NRTC SDK's packet parser: reads one video packet's header into the frame and
 * copies the payload (what VideoNative decodes) into frame.data. Each parseVersionN answers the
 * payload length, or -1 when the packet is too short for its header or payload. Numbers are
 * big-endian.
 *   version 0: width (4), height (4), rotation in degrees (4), capture time ms (8), reserved (4),
 *              payload from byte 24 to the end; the receiver takes the frame type from the
 *              payload's first byte.
 *   version 1: frame type (1: 1 key, 0 delta), rotation / 90 (1), width (2), height (2),
 *              capture time ms (8), reserved (2), payload from byte 16 to the end.
 *   version 2: the version 1 header, then the payload length (4), then the payload from
 *              byte 20; bytes after it are padding.
 */
package com.netease.nrtc.video2.packet.parser;

import com.netease.nrtc.video2.VideoFrame;

import java.nio.ByteBuffer;

public class FrameDecoder {

    public int parseVersion0(byte[] data, int length, VideoFrame frame) {
        if (length <= 24) {
            return -1;
        }
        ByteBuffer header = ByteBuffer.wrap(data, 0, 24);
        frame.width = header.getInt();
        frame.height = header.getInt();
        frame.rotate = header.getInt();
        frame.captureTimeMs = header.getLong();
        return copyPayload(data, 24, length - 24, frame);
    }

    public int parseVersion1(byte[] data, int length, VideoFrame frame) {
        if (length <= 16) {
            return -1;
        }
        readHeader(data, frame);
        return copyPayload(data, 16, length - 16, frame);
    }

    public int parseVersion2(byte[] data, int length, VideoFrame frame) {
        if (length <= 20) {
            return -1;
        }
        readHeader(data, frame);
        int payload = ByteBuffer.wrap(data, 16, 4).getInt();
        if (payload <= 0 || 20 + payload > length) {
            return -1;
        }
        return copyPayload(data, 20, payload, frame);
    }

    private void readHeader(byte[] data, VideoFrame frame) {
        ByteBuffer header = ByteBuffer.wrap(data, 0, 16);
        frame.frameType = header.get();
        frame.rotate = (header.get() & 0xff) * 90;
        frame.width = header.getShort() & 0xffff;
        frame.height = header.getShort() & 0xffff;
        frame.captureTimeMs = header.getLong();
    }

    private int copyPayload(byte[] data, int offset, int payload, VideoFrame frame) {
        System.arraycopy(data, offset, frame.data, 0, payload);
        frame.dataLen = payload;
        return payload;
    }
}
