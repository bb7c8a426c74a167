/*
 * Holds one outgoing frame and builds frames from a payload and a BMessageType. getData returns
 * the stored array, and SendRequest writes it to the connection unchanged, so callers store an
 * already built frame, as ValidateTimeMessage does.
 */
package com.quaritor.android.bluetooth.message;

import com.quaritor.android.magicbar.utils.ByteUtils;

public class BluetoothMessageItem {

    private byte[] data;
    private BMessageType type;

    private static byte[] head = {(byte) 0x00, (byte) 0x00, (byte) 0xFF};
    private static byte end = 0x00;

    public BluetoothMessageItem(byte[] data, BMessageType type) {
        this.data = data;
        this.type = type;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Layout is three head bytes, the len byte, an optional order byte, the payload, a checksum
     * from ByteUtils.validateGenerator and the end byte. Room for the payload is len - 3 bytes
     * with an order byte and len - 2 without one. For example, CALIBRATE_TIME (len 10) gives 14
     * bytes, with its 7 payload bytes at indexes 5 to 11.
     */
    public static byte[] build(byte[] data, BMessageType type) {
        byte[] result;
        if (type == BMessageType.SUCCESS) {
            result = new byte[6];
            System.arraycopy(head, 0, result, 0, head.length);
            System.arraycopy(new byte[]{(byte) 0x00, (byte) 0xFF}, 0, result, head.length, 2);
            System.arraycopy(new byte[]{end}, 0, result, head.length + 2, 1);
        } else {
            int len = type.getLen() + 4;
            result = new byte[len];
            System.arraycopy(head, 0, result, 0, head.length);
            result[head.length] = type.getLen();
            boolean hasOrder = !(type.getOrder() == 0);
            if (hasOrder) {
                result[head.length + 1] = type.getOrder();
                System.arraycopy(data, 0, result, head.length + 2, data.length);
            } else {
                System.arraycopy(data, 0, result, head.length + 1, data.length);
            }
            // Checksum and end byte are placed by position from the end, at len + 2 and len + 3,
            // whether or not an order byte was written.
            result[len - 2] = ByteUtils.validateGenerator(type.getLen(), type.getOrder(), data);
            result[len - 1] = end;
        }
        return result;
    }

}
