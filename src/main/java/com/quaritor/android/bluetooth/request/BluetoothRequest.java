/*
 * Base for one-shot adapter operations, using the default adapter fetched when each request is
 * constructed.
 */
package com.quaritor.android.bluetooth.request;

import android.bluetooth.BluetoothAdapter;

import com.quaritor.android.bluetooth.BluetoothClient;

public abstract class BluetoothRequest<T> {

	protected BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	public abstract BluetoothClient.BluetoothResult<T> request();

}
