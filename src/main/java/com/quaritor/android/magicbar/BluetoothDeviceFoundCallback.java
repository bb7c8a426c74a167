/*
 * Receives each device a scan finds, with its signal strength.
 */
package com.quaritor.android.magicbar;

import android.bluetooth.BluetoothDevice;

public interface BluetoothDeviceFoundCallback {
    void onDeviceFound(BluetoothDevice device, short rssi);
}
