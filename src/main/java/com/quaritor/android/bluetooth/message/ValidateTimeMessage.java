/*
 * Time-calibration frame: ByteUtils.dateToBytes converts the long date to bytes, which are framed
 * as CALIBRATE_TIME.
 */
package com.quaritor.android.bluetooth.message;

import com.quaritor.android.magicbar.utils.ByteUtils;

public class ValidateTimeMessage extends BluetoothMessageItem {

    public ValidateTimeMessage(long date) {
        super(build(ByteUtils.dateToBytes(date), BMessageType.CALIBRATE_TIME), BMessageType.CALIBRATE_TIME);
    }

}
