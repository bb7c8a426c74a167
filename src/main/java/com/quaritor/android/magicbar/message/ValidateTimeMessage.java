/*
 * Builds a CALIBRATE_TIME frame from a time value converted by ByteUtils.dateToBytes.
 */
package com.quaritor.android.magicbar.message;

import com.quaritor.android.magicbar.utils.ByteUtils;

public class ValidateTimeMessage extends BluetoothMessageItem {

    public ValidateTimeMessage(long time){
        super(ByteUtils.dateToBytes(time), BMessageType.CALIBRATE_TIME);
    }

}
