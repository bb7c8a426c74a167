/*
 * Broadcasts connection-state changes. notify must be given a Contants.ConnectState, which
 * notifyObserver casts and passes to onConnectStateChange on the main thread; any other payload
 * throws ClassCastException there.
 */
package com.quaritor.android.bluetooth.observable;

import android.content.Context;

import com.quaritor.android.bluetooth.Contants;

public class BluetoothObservable extends BluetoothBaseObservable<BluetoothObservable.BluetoothObserver> {

	public BluetoothObservable(Context context) {
		super(context);
	}

	@Override
	void notifyObserver(BluetoothObserver observer, Object object) {
		observer.onConnectStateChange((Contants.ConnectState) object);
	}

	public interface BluetoothObserver extends BluetoothBaseObserver {
		public void onConnectStateChange(Contants.ConnectState state);
	}

}
