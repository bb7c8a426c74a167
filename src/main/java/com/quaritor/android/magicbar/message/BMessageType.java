/*
 * Lists Bluetooth frame types, each with a length byte, an order byte and a needData flag.
 * BluetoothMessageItem uses the length and order to lay out a frame. An order of 0 means the frame
 * has no order byte, and LenAndOrderOf treats it as matching any order.
 */
package com.quaritor.android.magicbar.message;

import java.util.ArrayList;
import java.util.List;

public enum BMessageType {
    SUCCESS((byte) 0, (byte) 0xff, false),//必须放在最前边
    READ_TEACHER((byte) 3, (byte) 0x01, true),//获取发送给老师id
    BOUND_TEACHER((byte) 7, (byte) 0x02, false),//绑定老师召回码
    READ_CARD((byte) 3, (byte) 0x03, true),//读卡
    WRITE_CARD((byte) 7, (byte) 0x04, false)//写卡
    , QUERY_SIGN_IN((byte) 3, (byte) 0x05, true)//查询老师考勤数据条目
    , QUERY_FLOWER((byte) 3, (byte) 0x06, true)//查询老师鲜花数据条目
    , CHECK_VOICE((byte) 7, (byte) 0x07, true)//试听语音
    , CALIBRATE_TIME((byte) 10, (byte) 0x08, false)//校准时间
    , SET_VOLUME((byte) 4, (byte) 0x09, false)//设置音量
    , SET_LIMIT_NFC((byte) 4, (byte) 0x0A, false)//设置限制刷卡
    , SET_SIGN_MODE((byte) 4, (byte) 0x0B, false)//设置考勤模式
    , QUERY_FLOWER_COUNT((byte) 3, (byte) 0x0C, true)
    , QUERY_SIGN_COUNT((byte) 3, (byte) 0x0D, true)
    , QUERY_POWER((byte) 3, (byte) 0x0E, true)
    , QUERY_DELETE_LIMIT_ID((byte) 3, (byte) 0x0F, false)
    , RESPONSE_READ_ID((byte) 6, (byte) 0, false)
    , RESPONSE_POWER((byte) 4, (byte) 0, false)
    , RESPONSE_CHECK_VOICE((byte) 3, (byte) 0, false)
    , RESPONSE_SING_IN((byte) 20, (byte) 0xA1, false)
    , RESPONSE_FLOWER((byte) 19, (byte) 0xA2, false)
    , RESPONSE_FLOWER_COUNT((byte) 5, (byte) 1, false)
    , RESPONSE_SIGN_COUNT((byte) 5, (byte) 2, false);


    BMessageType(byte len, byte order, boolean needData) {
        this.len = len;
        this.order = order;
        this.needData = needData;
    }

    /**
     * Written into frame byte 3; the full frame is len + 4 bytes.
     */
    private byte len;
    private byte order;
    private boolean needData;

    public byte getLen() {
        return len;
    }

    public byte getOrder() {
        return order;
    }

    /**
     * Returns every constant with this length in declaration order, or an empty array; for
     * example, length 5 gives RESPONSE_FLOWER_COUNT, RESPONSE_SIGN_COUNT.
     */
    public static BMessageType[] LenOf(byte len) {
        List<BMessageType> typeList = new ArrayList<>();
        BMessageType[] values = BMessageType.values();
        for (BMessageType value : values) {
            if (value.len == len)
                typeList.add(value);
        }

        return typeList.toArray(new BMessageType[0]);
    }

    public boolean isNeedData() {
        return needData;
    }

    /**
     * The first match in declaration order wins, and a zero order matches any order; returns null
     * if none match. Length 3 with order 0x03 skips READ_TEACHER (0x01) and returns READ_CARD;
     * length 3 with order 0x10 falls through to RESPONSE_CHECK_VOICE.
     */
    public static BMessageType LenAndOrderOf(byte len, byte order) {
        BMessageType result = null;
        for (BMessageType value : BMessageType.values()) {
            if (value.len == len && (value.order == 0 || value.order == order)) {
                result = value;
                break;
            }
        }
        return result;
    }
}
