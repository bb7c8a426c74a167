/*
 * Working replacement for lmbluetoothsdk's listener of a classic Bluetooth link: the adapter's
 * broadcasts (device found with its signal strength, adapter state, discovery started/finished,
 * scan mode), the link's state (BluetoothController.STATE_*: 3 connected, 4 disconnected) and
 * the data read from the remote device.
 */
package co.lujun.lmbluetoothsdk.base;

import android.bluetooth.BluetoothDevice;

public interface BluetoothListener {

    void onActionDeviceFound(BluetoothDevice device, short rssi);

    void onActionStateChanged(int preState, int state);

    void onBluetoothServiceStateChanged(int state);

    void onActionDiscoveryStateChanged(String discoveryState);

    void onActionScanModeChanged(int preScanMode, int scanMode);

    void onReadData(BluetoothDevice device, byte[] data);
}
