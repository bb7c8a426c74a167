/*
 * Byte helpers for the magic bar's frames (00 00 FF len [order] body chk 00). Numbers are
 * big-endian and unsigned; the checksum is the low byte of len + order + the body bytes. A time
 * is 7 bytes: year (2 bytes), month (1-12), day, hour, minute, second, in the phone's time zone.
 * The same as the core stack's ByteUtils, to which it hands on.
 */
package com.quaritor.android.magicbar.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ByteUtils {

    public static String byteToString(byte[] data) {
        return com.quaritor.core.bluetooth.utils.ByteUtils.byteToString(data);
    }

    public static int getUnsignedByte(byte b) {
        return com.quaritor.core.bluetooth.utils.ByteUtils.getUnsignedByte(b);
    }

    public static int toInt(byte[] data) {
        return com.quaritor.core.bluetooth.utils.ByteUtils.toInt(data);
    }

    /**
     * 整数转为4个字节(大端)
     */
    public static byte[] intToBytes(int value) {
        return com.quaritor.core.bluetooth.utils.ByteUtils.IDGenerator(value);
    }

    public static byte[] dateToBytes(long time) {
        return com.quaritor.core.bluetooth.utils.ByteUtils.dateToBytes(time);
    }

    /**
     * 7个字节的时间转为 yyyy-MM-dd HH:mm:ss
     */
    public static String bytesToDateStr(byte[] data) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(com.quaritor.core.bluetooth.utils.ByteUtils.bytesToDate(data)));
    }

    public static byte validateGenerator(byte len, byte order, byte[] body) {
        return com.quaritor.core.bluetooth.utils.ByteUtils.validateGenerator(len, order, body);
    }
}
