/*
 * Stops discovery. It reports true at once when nothing is running, and otherwise returns
 * cancelDiscovery's result, adding BluetoothException.cancelScan() only when that result is false.
 */
package com.quaritor.android.bluetooth.request;

import com.quaritor.android.bluetooth.BluetoothClient;
import com.quaritor.android.bluetooth.exception.BluetoothException;

public class StopScanRequest extends BluetoothRequest<Boolean> {

	@Override
	public BluetoothClient.BluetoothResult<Boolean> request() {
		BluetoothClient.BluetoothResult<Boolean> result = new BluetoothClient.BluetoothResult<>();
		if (!adapter.isDiscovering()) {
			result.data = true;
		} else {
			boolean status = adapter.cancelDiscovery();
			if (!status) {
				result.e = BluetoothException.cancelScan();
			}
			result.data = status;
		}
		return result;
	}

}
