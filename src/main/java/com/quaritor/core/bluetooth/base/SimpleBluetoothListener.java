/*
 * A BaseListener that does nothing; subclasses override the callbacks they need.
 */
package com.quaritor.core.bluetooth.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

public class SimpleBluetoothListener implements BaseListener {

    /**
     * BluetoothService calls this under its own lock from whichever thread changed the state,
     * including its connect and read threads.
     */
    @Override
    public void onBluetoothServiceStateChanged(State state) {
    }

    @Override
    public void onActionDeviceFound(BluetoothDevice device, short rssi) {
    }

    /**
     * BluetoothService passes exactly one whole frame per call.
     */
    @Override
    public void onReadData(byte[] data) {
    }

    @Override
    public void onWriteData(BluetoothGattCharacteristic characteristic) {
    }

    /**
     * Receives the raw action string, either discovery started or discovery finished.
     */
    @Override
    public void onActionDiscoveryStateChanged(String discoveryState) {
    }

    @Override
    public void onActionScanModeChanged(int previousScanMode, int scanMode) {
    }

    @Override
    public void onActionStateChanged(int previousState, int state) {
    }
}
