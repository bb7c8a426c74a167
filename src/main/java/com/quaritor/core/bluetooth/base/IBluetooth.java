/*
 * The contract between Bluetooth and a transport controller. build wires in the owning Bluetooth
 * and a callback listener; the other methods scan, connect, send raw bytes, report state and free
 * resources.
 */
package com.quaritor.core.bluetooth.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

public interface IBluetooth {

    BluetoothAdapter getAdapter();

    IBluetooth build(Bluetooth bluetooth, BaseListener listener);

    void connect(BlueToothDevice device);

    void reConnect(String macAddress);

    void disconnect();

    BluetoothDevice getConnectedDevice();

    void write(byte[] out);

    State getConnectionState();

    void release();

    boolean startScan();

    boolean cancelScan();

}
