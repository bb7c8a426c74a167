/*
 * Lists each frame type of the device protocol with its length byte and order byte, and looks
 * types up by those bytes for BaseMessage.parse and create. Lengths are shared: len 3 alone covers
 * nine constants, and both card-read responses are (6, 0). So LenOf returns every candidate,
 * LenAndOrderOf returns the first match in declaration order, and parse resolves some lengths from
 * the previously sent message.
 */
package com.quaritor.core.bluetooth.message;

import java.util.ArrayList;
import java.util.List;

public enum BMessageType {
    /** 成功  没有body */
    SUCCESS((byte) 0, (byte) -1),

    /** 读老师卡 没有body */
    READ_TEACHER((byte) 3, (byte) 1),

    /** 绑定老师卡 老师ID */
    BOUND_TEACHER((byte) 7, (byte) 2),

    /** 读取学生卡  没有body */
    READ_CARD((byte) 3, (byte) 3),

    /** 写入学生卡 学生ID */
    WRITE_CARD((byte) 7, (byte) 4),

    /** 查询考勤 没有body   */
    QUERY_SIGN_IN((byte) 3, (byte) 5),

    /** 查询小红花 没有body  */
    QUERY_FLOWER((byte) 3, (byte) 6),

    /** 检查是否可以语音播放 学生ID */
    CHECK_VOICE((byte) 7, (byte) 7),

    /** 校准时间 */
    CALIBRATE_TIME((byte) 10, (byte) 8),

    /** 设置音量 */
    SET_VOLUME((byte) 4, (byte) 9),

    /** 设置学生卡权限 */
    SET_LIMIT_NFC((byte) 4, (byte) 10),

    /** 设置考勤模式 */
    SET_SIGN_MODE((byte) 4, (byte) 11),

    /** 查询红花数量 没有body   */
    QUERY_FLOWER_COUNT((byte) 3, (byte) 12),
    /** 查询考勤数量 没有body   */
    QUERY_SIGN_COUNT((byte) 3, (byte) 13),

    /** 查询电量 没有body  */
    QUERY_POWER((byte) 3, (byte) 14),

    /** 查询删除的徽章号 没有body  */
    QUERY_DELETE_LIMIT_ID((byte) 3, (byte) 15),

    /** 响应读老师卡 老师ID */
    RESPONSE_READ_TEACHER((byte) 6, (byte) 0),

    /** 响应读学生卡 学生ID */
    RESPONSE_READ_CARD((byte) 6, (byte) 0),

    /** 响应电量 */
    RESPONSE_POWER((byte) 4, (byte) 0),

    /** 响应检查语音 */
    RESPONSE_CHECK_VOICE((byte) 3, (byte) 0),

    /** 响应签到信息 老师ID 学生ID "IN" */
    RESPONSE_SING_IN((byte) 20, (byte) -95),

    /**  响应小红花信息 老师ID 学生ID "A" */
    RESPONSE_FLOWER((byte) 19, (byte) -94),

    /** 响应小红花数量 */
    RESPONSE_FLOWER_COUNT((byte) 5, (byte) 1),
    /** 响应考勤数量 */
    RESPONSE_SIGN_COUNT((byte) 5, (byte) 2);

    /**
     * Written at frame index 3. create sizes a frame as len + 4 bytes, so a type with an order
     * byte gets len - 3 body bytes (WRITE_CARD, len 7, carries a 4-byte ID) and one without gets
     * len - 2.
     */
    private byte len;
    /**
     * Written at index 4 unless it is 0, in which case create puts the body there; SUCCESS's -1 is
     * never read by create, which builds that frame by hand.
     */
    private byte order;

    BMessageType(byte len, byte order) {
        this.len = len;
        this.order = order;
    }

    public byte getLen() {
        return len;
    }

    public byte getOrder() {
        return order;
    }

    /**
     * An empty array comes back when no type has this length, and parse then falls through to
     * LenAndOrderOf, which yields null.
     */
    public static BMessageType[] LenOf(byte len) {
        List<BMessageType> typeList = new ArrayList<>();
        for (BMessageType messageType : values()) {
            if (messageType.len == len) {
                typeList.add(messageType);
            }
        }
        return typeList.toArray(new BMessageType[0]);
    }

    /**
     * First match wins, so (6, 0) always gives RESPONSE_READ_TEACHER and never RESPONSE_READ_CARD;
     * null when nothing matches.
     */
    public static BMessageType LenAndOrderOf(byte len, byte order) {
        for (BMessageType messageType : values()) {
            if (messageType.len == len && messageType.order == order) {
                return messageType;
            }
        }
        return null;
    }
}
