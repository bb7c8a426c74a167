/*
 * Builds the byte frame for one Bluetooth message: a fixed three-byte head, the length, an
 * optional order byte, the body, a checksum from ByteUtils.validateGenerator and an end byte. The
 * constructor builds it once and getData returns that array.
 */
package com.quaritor.android.magicbar.message;

import com.quaritor.android.magicbar.utils.ByteUtils;

public class BluetoothMessageItem {
    private static byte[] head =new byte[]{0x0,0x0,(byte)0xff};
    private static byte end = 0x0;

    public static byte[] EMPTY_BODY = new byte[]{};

    private byte[] data;
    private BMessageType type;
    public BluetoothMessageItem(byte[] body,BMessageType type){
        this.data = build(body,type);
        this.type=type;
    }

    public byte[] getData() {
        return data;
    }

    public static byte[] build(byte[] body,BMessageType type){
        byte[] data;

        // SUCCESS ignores body and always gives the same six bytes.
        if (type == BMessageType.SUCCESS){
            data=new byte[6];
            System.arraycopy(head, 0, data, 0, 3);
            byte[] order=new byte[]{0x00,(byte)0xff};
            System.arraycopy(order, 0, data, 3, 2);
            byte[] enddata=new byte[]{end};
            System.arraycopy(enddata, 0, data, 5, 1);
        }else {
            // For CALIBRATE_TIME (len 10): 14 bytes, with the order at index 4, the body from
            // index 5, the checksum at 12 and the end byte at 13.
            int len = type.getLen() + 4;
            data = new byte[len];
            System.arraycopy(head, 0, data, 0, 3);
            data[3] = type.getLen();
            boolean hasOrder = type.getOrder() != 0;
            if (hasOrder) {
                data[4] = type.getOrder();
                // With an order byte the body fits len - 3 bytes, without one len - 2; longer
                // bodies overlap the checksum or exceed the array.
                System.arraycopy(body, 0, data, 5, body.length);
            } else {
                System.arraycopy(body, 0, data, 4, body.length);
            }
            data[len-2] = ByteUtils.validateGenerator(type.getLen(), type.getOrder(), body);
            data[len-1] = end;
        }
        return data;
    }
}
