/*
 * Offers one static factory per request type; each chooses the body bytes and hands them to
 * BaseMessage.create, which frames them and adds the checksum. Types without a body get an empty
 * array. IDs go through ByteUtils.IDGenerator into the 4-byte slot that len 7 leaves, and the time
 * goes through ByteUtils.dateToBytes into the 7-byte slot of CALIBRATE_TIME, the same span getTime
 * reads back.
 */
package com.quaritor.core.bluetooth.message;

import com.quaritor.core.bluetooth.utils.ByteUtils;

/**
 * 蓝牙信息 工厂
 */
public class BluetoothMessage {
    /**
     * 无消息体的消息 工厂 工厂方法
     */
    public static BaseMessage createSuccess() {
        // Yields the fixed 6-byte SUCCESS frame; create ignores the empty body for this type.
        return BaseMessage.create(new byte[0], BMessageType.SUCCESS);
    }

    public static BaseMessage createReadTeacher() {
        return BaseMessage.create(new byte[0], BMessageType.READ_TEACHER);
    }

    public static BaseMessage createReadCard() {
        return BaseMessage.create(new byte[0], BMessageType.READ_CARD);
    }

    /**
     * 老师ID消息体的消息 工厂 工厂方法
     */
    public static BaseMessage createBoundTeacher(int id) {
        return BaseMessage.create(ByteUtils.IDGenerator(id), BMessageType.BOUND_TEACHER);
    }

    /**
     * 学生ID消息体的消息 工厂 工厂方法
     */
    public static BaseMessage createWriteCard(int babyId) {
        return BaseMessage.create(ByteUtils.IDGenerator(babyId), BMessageType.WRITE_CARD);
    }

    public static BaseMessage createQuerySign() {
        return BaseMessage.create(new byte[0], BMessageType.QUERY_SIGN_IN);
    }

    public static BaseMessage createQueryFlower() {
        return BaseMessage.create(new byte[0], BMessageType.QUERY_FLOWER);
    }

    public static BaseMessage createCheckVoice(int babyId) {
        return BaseMessage.create(ByteUtils.IDGenerator(babyId), BMessageType.CHECK_VOICE);
    }

    public static BaseMessage createCalibrate(long time) {
        return BaseMessage.create(ByteUtils.dateToBytes(time), BMessageType.CALIBRATE_TIME);
    }

    public static BaseMessage createVolume(int vol) {
        // The volume first becomes two lowercase hex digits, e.g. 10 becomes "0a", before
        // ByteUtils.stringToBytes turns that text into the body; SET_VOLUME (len 4) leaves room
        // for one body byte.
        return BaseMessage.create(ByteUtils.stringToBytes(String.format("%02x", vol)), BMessageType.SET_VOLUME);
    }

    public static BaseMessage createLimitNFC(boolean flag) {
        // true maps to 0 and false to 1 before ByteUtils.fromInt encodes the value.
        return BaseMessage.create(ByteUtils.fromInt(flag ? 0 : 1), BMessageType.SET_LIMIT_NFC);
    }

    public static BaseMessage createLimitSign(boolean flag) {
        // Uses the same inverted mapping as createLimitNFC.
        return BaseMessage.create(ByteUtils.fromInt(flag ? 0 : 1), BMessageType.SET_SIGN_MODE);
    }

    public static BaseMessage createQueryFlowerCount() {
        return BaseMessage.create(new byte[0], BMessageType.QUERY_FLOWER_COUNT);
    }

    public static BaseMessage createQuerySignCount() {
        return BaseMessage.create(new byte[0], BMessageType.QUERY_SIGN_COUNT);
    }

    public static BaseMessage createQueryPower() {
        return BaseMessage.create(new byte[0], BMessageType.QUERY_POWER);
    }

    public static BaseMessage createDeleteLimitID() {
        return BaseMessage.create(new byte[0], BMessageType.QUERY_DELETE_LIMIT_ID);
    }
}
