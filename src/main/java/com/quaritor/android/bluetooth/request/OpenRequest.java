/*
 * Turns Bluetooth on. It reports true once the adapter is enabled, or false with
 * BluetoothException.open() when enable() returns false.
 */
package com.quaritor.android.bluetooth.request;

import com.quaritor.android.bluetooth.BluetoothClient;
import com.quaritor.android.bluetooth.exception.BluetoothException;

public class OpenRequest extends BluetoothRequest<Boolean> {

    @Override
    public BluetoothClient.BluetoothResult<Boolean> request() {
        BluetoothClient.BluetoothResult<Boolean> result = new BluetoothClient.BluetoothResult<>();
        // If Bluetooth is already on, returns true without calling enable().
        if (adapter.isEnabled()) {
            result.data = true;
            return result;
        }
        if (!adapter.enable()) {
            result.data = false;
            result.e = BluetoothException.open();
            return result;
        }
        // wait until the adapter reports it is enabled
        boolean isOpen = adapter.isEnabled();
        // request() returns only after isEnabled reports true, so the calling thread is held for
        // as long as the adapter takes to switch on.
        while (true) {
            if (isOpen) {
                break;
            }
            isOpen = adapter.isEnabled();
        }
        result.data = true;
        return result;
    }

}
