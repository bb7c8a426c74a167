/*
 * Table of frame types exchanged with the Bluetooth device. Each constant pairs a length byte with
 * an order (command) byte and a flag, and BluetoothMessageItem.build reads both bytes to lay out
 * an outgoing frame. The two static lookups map received length and order bytes back to constants.
 * Both walk values() in declaration order, so the request constants listed first win over the
 * response ones.
 */
package com.quaritor.android.bluetooth.message;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送给蓝牙以及蓝牙发送数据命令
 */
public enum BMessageType {

    /**
     * build treats SUCCESS specially: it ignores this len and order and emits a fixed six-byte
     * acknowledgement.
     */
    SUCCESS((byte) 0x00, (byte) -1, false),

    READ_TEACHER((byte) 0x03, (byte) 0x01, true),
    BOUND_TEACHER((byte) 0x07, (byte) 0x02, false),
    READ_CARD((byte) 0x03, (byte) 0x03, true),
    WRITE_CARD((byte) 0x07, (byte) 0x04, false),
    QUERY_SIGN_IN((byte) 0x03, (byte) 0x05, true),
    QUERY_FLOWER((byte) 0x03, (byte) 0x06, true),
    CHECK_VOICE((byte) 0x07, (byte) 0x07, true),
    CALIBRATE_TIME((byte) 0x0A, (byte) 0x08, false),
    SET_VOLUME((byte) 0x04, (byte) 0x09, false),
    SET_LIMIT_NFC((byte) 0x04, (byte) 0x0A, false),
    SET_SIGN_MODE((byte) 0x04, (byte) 0x0B, false),
    QUERY_FLOWER_COUNT((byte) 0x03, (byte) 0x0C, true),
    QUERY_SIGN_COUNT((byte) 0x03, (byte) 0x0D, true),
    QUERY_POWER((byte) 0x03, (byte) 0x0E, true),
    QUERY_DELETE_LIMIT_ID((byte) 0x03, (byte) 0x0F, false),


    //蓝牙发送消息
    RESPONSE_READ_ID((byte) 0x06, (byte) 0x00, false),
    RESPONSE_POWER((byte) 0x04, (byte) 0x00, false),
    RESPONSE_CHECK_VOICE((byte) 0x03, (byte) 0x00, false),
    /**
     * (byte) -0x5F and -0x5E are the bytes 0xA1 and 0xA2; being nonzero, they match in
     * LenAndOrderOf only on that exact order byte.
     */
    RESPONSE_SING_IN((byte) 0x14, (byte) -0x5F, false),
    RESPONSE_FLOWER((byte) 0x13, (byte) -0x5E, false),
    RESPONSE_FLOWER_COUNT((byte) 0x05, (byte) 0x01, false),
    RESPONSE_SIGN_COUNT((byte) 0x05, (byte) 0x02, false),;

    /**
     * Frame length byte. It counts itself, the order byte when present, the payload and the
     * checksum, so build allocates len + 4 bytes to add the three head bytes and the end byte.
     */
    private byte len;
    /**
     * Command byte. A value of 0 means the frame has no order byte, and LenAndOrderOf treats 0 as
     * matching any received order.
     */
    private byte order;
    /**
     * Flag exposed through isNeedData; nothing in this enum reads it.
     */
    private boolean needData;

    BMessageType(byte len, byte order, boolean needData) {
        this.len = len;
        this.order = order;
        this.needData = needData;
    }

    public byte getLen() {
        return len;
    }

    public byte getOrder() {
        return order;
    }

    /**
     * Collects every constant whose len equals the argument, in declaration order, and returns an
     * empty array, not null, when none match. For 0x03 it yields nine constants, ending with
     * RESPONSE_CHECK_VOICE.
     */
    public static BMessageType[] LenOf(byte len) {
        List<BMessageType> list = new ArrayList<>();
        for (BMessageType type : BMessageType.values()) {
            if (type.len == len) {
                list.add(type);
            }
        }
        return list.toArray(new BMessageType[0]);
    }

    public boolean isNeedData() {
        return needData;
    }

    /**
     * Returns the first constant with a matching len whose order equals the argument or is 0, else
     * null. For example, len 0x04 with order 0x09 gives SET_VOLUME. Len 0x04 with order 0x00
     * passes the three len-4 requests and lands on RESPONSE_POWER, and len 0x06 gives
     * RESPONSE_READ_ID for any order.
     */
    public static BMessageType LenAndOrderOf(byte len, byte order) {
        for (BMessageType type : BMessageType.values()) {
            if (type.len == len) {
                if (type.order == 0 || type.order == order) {
                    return type;
                }
            }
        }
        return null;
    }

}
