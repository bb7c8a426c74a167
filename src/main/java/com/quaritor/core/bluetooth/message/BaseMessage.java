/*
 * Holds one raw protocol frame with its resolved type, builds outgoing frames and recognises
 * incoming ones. A frame is the head 00 00 FF, a length byte, an optional order byte, the body, a
 * checksum byte from ByteUtils.validateGenerator and a trailing 00. parse checks head, tail and
 * checksum and picks the type from the length, the order byte or the previously sent message. The
 * getters then read fields at fixed offsets for their types and return 0 or false for any other
 * type.
 */
package com.quaritor.core.bluetooth.message;

import com.quaritor.core.bluetooth.utils.ByteUtils;

import java.util.Arrays;

public class BaseMessage {

    //头数组
    private static byte[] head = new byte[]{0x00, 0x00, (byte) 0xFF};

    //尾部
    private static byte end = 0x00;

    //字节数组
    private byte[] message;

    private BMessageType messageType;

    /**
     * Stores the given array itself, and getMessage hands that same array back.
     */
    public BaseMessage(byte[] message, BMessageType messageType) {
        this.message = message;
        this.messageType = messageType;
    }

    public BMessageType getMessageType() {
        return messageType;
    }

    public BaseMessage() {
    }

    /**
     * 获取老师ID
     */
    public Integer getTeacherId() {
        Integer result = 0;
        switch (messageType) {
            case RESPONSE_READ_TEACHER:
                // RESPONSE_READ_TEACHER has no order byte, so its 4-byte ID sits at indices 4..7
                // right after the length byte.
                result = ByteUtils.toInt(Arrays.copyOfRange(this.message, 4, 8));
                break;
            case RESPONSE_FLOWER:
            case RESPONSE_SING_IN:
                // The 24-byte sign-in frame (len 20) holds the order at 4, time at 5..11, student
                // ID at 12..15, teacher ID at 16..19, marker at 20..21, checksum at 22 and end at
                // 23; the flower frame matches up to index 20.
                result = ByteUtils.toInt(Arrays.copyOfRange(this.message, 16, 20));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取学生ID
     */
    public Integer getBabyId() {
        Integer result = 0;
        switch (messageType) {
            case RESPONSE_READ_CARD:
                result = ByteUtils.toInt(Arrays.copyOfRange(this.message, 4, 8));
                break;
            case RESPONSE_FLOWER:
            case RESPONSE_SING_IN:
                result = ByteUtils.toInt(Arrays.copyOfRange(this.message, 12, 16));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取时间
     */
    public long getTime() {
        long result = 0;
        switch (messageType) {
            case RESPONSE_FLOWER:
            case RESPONSE_SING_IN:
                result = ByteUtils.bytesToDate(Arrays.copyOfRange(this.message, 5, 12));
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * 获取小红花类型 指定为小红花消息体 并且 字节为65 即为当前消息为红花
     */
    public Boolean isRedFlower() {
        if (messageType == BMessageType.RESPONSE_FLOWER) {
            // 0x41 is ASCII 'A'; in the 23-byte flower frame (len 19) index 20 is the last body
            // byte before checksum and end.
            return this.message[20] == 0x41;
        } else {
            return false;
        }
    }

    /**
     * 获取签到类型 指定为签到消息体 并且 字节为IN 即为当前消息为签到
     */
    public Boolean isSignIn() {
        if (messageType == BMessageType.RESPONSE_SING_IN) {
            // 0x49 0x4E 为IN
            byte[] result = Arrays.copyOfRange(this.message, 20, 22);
            byte[] signIn = new byte[]{0x49, 0x4E};
            return Arrays.equals(result, signIn);
        } else {
            return false;
        }
    }

    /**
     * 响应语音指令第四位为 0 则为有 否则没有
     */
    public Boolean HasVoice() {
        if (messageType == BMessageType.RESPONSE_CHECK_VOICE) {
            // This response has no order byte, so index 4 is its only body byte.
            return message[4] == 0;
        } else {
            return false;
        }
    }

    /**
     * 获取当前返回数据 的数量
     */
    public Integer getCount() {
        // The count occupies indices 5..6, after the order byte.
        return (messageType == BMessageType.RESPONSE_FLOWER_COUNT ||
                messageType == BMessageType.RESPONSE_SIGN_COUNT) ?
                ByteUtils.toInt(Arrays.copyOfRange(this.message, 5, 7)) :
                0;

    }

    /**
     * 获取电量
     *
     * @return Integer
     */
    public Integer getPower() {
        // RESPONSE_POWER has no order byte, so its 2-byte value sits at 4..5.
        return (messageType == BMessageType.RESPONSE_POWER) ?
                ByteUtils.toInt(Arrays.copyOfRange(this.message, 4, 6)) :
                0;

    }

    /**
     * 拼包解析
     */
    public static BaseMessage parse(BaseMessage lastMsg, byte[] result) {
        BaseMessage message = null;
        // Input shorter than five bytes, with another head or a nonzero last byte, or failing the
        // checks below yields null.
        if (result.length >= 5) {
            byte[] fixHead = Arrays.copyOfRange(result, 0, 3);
            if (Arrays.equals(head, fixHead)) {
                if (result[result.length - 1] == end) {
                    byte len = result[3];
                    //通过长度取消息头
                    BMessageType[] messageTypes = BMessageType.LenOf(len);
                    BMessageType messageType;
                    // Only lengths 0, 10, 19 and 20 map to a single type and need no further
                    // decision.
                    if (messageTypes.length == 1) {
                        messageType = messageTypes[0];
                    } else {
                        // Both card-read responses are (6, 0), so the previous message decides:
                        // READ_CARD gives the student response, any other previous type the
                        // teacher one, and no previous message drops the frame.
                        if (len == 0x06) {// 查询卡 type 6
                            if (lastMsg == null) {
                                return null;
                            }
                            messageType = lastMsg.getMessageType() == BMessageType.READ_CARD ? BMessageType.RESPONSE_READ_CARD : BMessageType.RESPONSE_READ_TEACHER;
                        } else if (len == 0x03 && lastMsg != null && lastMsg.getMessageType() == BMessageType.CHECK_VOICE) {// 检查语音响应 type 3 无order
                            messageType = BMessageType.RESPONSE_CHECK_VOICE;
                        } else if (len == 0x04 && lastMsg != null && lastMsg.getMessageType() == BMessageType.QUERY_POWER) {// 电量响应 type 4 无order
                            messageType = BMessageType.RESPONSE_POWER;
                        } else {
                            //顺序
                            byte order = result[4];
                            //获取command
                            messageType = BMessageType.LenAndOrderOf(len, order);
                        }
                    }
                    if (messageType != null) {
                        // SUCCESS frames skip the checksum test.
                        if (messageType == BMessageType.SUCCESS) {
                            message = new BaseMessage(result, BMessageType.SUCCESS);
                        } else {
                            //校验值
                            byte verification = result[result.length - 2];
                            //实际的校验值
                            byte currentVerification = ByteUtils.validateGenerator(Arrays.copyOfRange(result, 3, result.length - 2));
                            // The checksum covers index 3 up to, but not including, the checksum
                            // byte (length, order and body); a mismatch leaves the result null.
                            if (verification == currentVerification) {
                                message = new BaseMessage(result, messageType);
                            }
                        }
                    }
                }
            }
        }
        return message;
    }

    /**
     * 消息体生成
     */
    public static BaseMessage create(byte[] body, BMessageType messageType) {
        BaseMessage message;
        if (messageType == BMessageType.SUCCESS) {
            // SUCCESS is the fixed 6-byte frame 00 00 FF 00 FF 00, whose length byte 0 lets parse
            // map it back to SUCCESS.
            byte[] result = new byte[6];
            System.arraycopy(head, 0, result, 0, head.length);
            System.arraycopy(new byte[]{0x00, (byte) 0xff}, 0, result, 3, 2);
            System.arraycopy(new byte[]{end}, 0, result, result.length - 1, 1);
            message = new BaseMessage(result, BMessageType.SUCCESS);
        } else {
            // The body must fit the slots len leaves or arraycopy throws; a shorter body leaves
            // zeros before the checksum.
            byte[] result = new byte[messageType.getLen() + 4];
            System.arraycopy(head, 0, result, 0, head.length);
            result[3] = messageType.getLen();
            boolean lenOnly = messageType.getOrder() == 0;//order为0时不写入order字节
            if (lenOnly) {
                System.arraycopy(body, 0, result, 4, body.length);
            } else {
                byte order = messageType.getOrder();
                result[4] = order;
                System.arraycopy(body, 0, result, 5, body.length);
            }
            // The checksum is computed from len, order and body, passing the order even when no
            // order byte is written.
            byte verification = ByteUtils.validateGenerator(messageType.getLen(), messageType.getOrder(), body);
            result[result.length - 2] = verification;
            result[result.length - 1] = end;
            message = new BaseMessage(result, messageType);
        }
        return message;
    }

    /**
     * 获取消息字节数组
     *
     * @return the message
     */
    public byte[] getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "BaseMessage{" +
                "result=" + Arrays.toString(message) +
                ", messageType=" + messageType +
                '}';
    }
}
