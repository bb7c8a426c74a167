/*
 * Callback contract for Bluetooth events: service state changes, devices found with their signal
 * strength, raw bytes read, GATT characteristics written, discovery start or stop, scan-mode
 * changes and adapter state changes. The last two receive both the previous and the new value.
 */
package com.quaritor.core.bluetooth.base;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BaseListener {


    /**
     * BluetoothService状态变化
     */
    void onBluetoothServiceStateChanged(State state);


    /**
     * Rssi值变化处理
     */
    void onActionDeviceFound(BluetoothDevice device, short rssi);

    /**
     * 接收数据调用
     *
     * @param data
     */
    void onReadData(byte[] data);

    /**
     * 发送数据调用
     *
     * @param characteristic
     */
    void onWriteData(BluetoothGattCharacteristic characteristic);

    /**
     * 开始停止查找
     *
     * @param discoveryState
     */
    void onActionDiscoveryStateChanged(String discoveryState);


    void onActionScanModeChanged(int previousScanMode, int scanMode);

    /**
     * 蓝牙状态改变
     *
     * @param previousState
     * @param state
     */
    void onActionStateChanged(int previousState, int state);
}
