/*
 * Byte helpers for the magic bar's frames (00 00 FF len [order] body chk 00). Numbers are
 * big-endian and unsigned; the checksum is the low byte of len + order + the body bytes. A time
 * is 7 bytes: year (2 bytes), month (1-12), day, hour, minute, second, in the phone's time zone.
 */
package com.quaritor.android.magicbar.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ByteUtils {

    /**
     * 字节数组转为小写十六进制，以空格分隔，如 "00 00 ff 00 ff 00"
     */
    public static String byteToString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02x", data[i] & 0xff));
        }
        return builder.toString();
    }

    public static int getUnsignedByte(byte b) {
        return b & 0xff;
    }

    /**
     * 大端字节数组转为整数
     */
    public static int toInt(byte[] data) {
        int result = 0;
        for (byte b : data) {
            result = (result << 8) | (b & 0xff);
        }
        return result;
    }

    /**
     * 整数转为4个字节(大端)
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * 时间转为7个字节: 年(2字节) 月 日 时 分 秒
     */
    public static byte[] dateToBytes(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        return new byte[]{
                (byte) (year >> 8),
                (byte) year,
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND)};
    }

    /**
     * 7个字节的时间转为 yyyy-MM-dd HH:mm:ss
     */
    public static String bytesToDateStr(byte[] data) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(toInt(new byte[]{data[0], data[1]}),
                getUnsignedByte(data[2]) - 1,
                getUnsignedByte(data[3]),
                getUnsignedByte(data[4]),
                getUnsignedByte(data[5]),
                getUnsignedByte(data[6]));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    }

    /**
     * 校验值: len + order + body 各字节之和的低字节
     */
    public static byte validateGenerator(byte len, byte order, byte[] body) {
        int sum = len + order;
        for (byte b : body) {
            sum += b;
        }
        return (byte) sum;
    }
}
