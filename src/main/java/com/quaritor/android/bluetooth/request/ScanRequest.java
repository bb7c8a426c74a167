/*
 * Starts device discovery. data is whatever startDiscovery returned, and e holds
 * BluetoothException.scan() only when that is false. True means only that discovery began; found
 * devices arrive separately.
 */
package com.quaritor.android.bluetooth.request;

import com.quaritor.android.bluetooth.BluetoothClient;
import com.quaritor.android.bluetooth.exception.BluetoothException;

public class ScanRequest extends BluetoothRequest<Boolean> {

    @Override
    public BluetoothClient.BluetoothResult<Boolean> request() {
        BluetoothClient.BluetoothResult<Boolean> result = new BluetoothClient.BluetoothResult<>();
        boolean status = adapter.startDiscovery();
        if (!status) {
            result.e = BluetoothException.scan();
        }
        result.data = status;
        return result;
    }

}
