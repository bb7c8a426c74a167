/*
 * Callbacks the Bluetooth presenter uses to report found devices and the bind result to the
 * screen.
 */
package com.quaritor.teacher.activity.bluetooth;

import com.quaritor.android.ui.base.JMvpView;
import com.quaritor.core.bluetooth.base.BlueToothDevice;

public interface BluetoothView extends JMvpView {
	void onDeviceFound(BlueToothDevice device);

	void onDeviceBoundSuccess();

	void onDeviceBoundFail(String error);
}
