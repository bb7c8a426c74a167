/*
 * Receives each frame MagicBarService read from the magic bar: the ResponseType, the value it
 * carries (battery, count, or -1) and the raw bytes.
 */
package com.quaritor.android.magicbar;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDataResponse {
    void onResponseData(int type, int value, BluetoothDevice device, byte[] originData);
}
