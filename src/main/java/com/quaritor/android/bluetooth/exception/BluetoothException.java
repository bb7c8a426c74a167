/*
 * Checked exception whose static factories each return a new instance with a fixed message; the
 * open, scan and stop-scan requests put one in their result when the matching adapter call returns
 * false.
 */
package com.quaritor.android.bluetooth.exception;

public class BluetoothException extends Exception {

    public BluetoothException(String content) {
        super(content);
    }

    public static BluetoothException open() {
        return new BluetoothException("开启蓝牙失败");
    }

    public static BluetoothException scan() {
        return new BluetoothException("开启蓝牙扫描失败");
    }

    public static BluetoothException cancelScan() {
        return new BluetoothException("停止扫描失败");
    }

}
