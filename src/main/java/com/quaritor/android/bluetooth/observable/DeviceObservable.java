/*
 * Broadcasts found devices. notify must be given a BluetoothDevice, which notifyObserver casts and
 * passes to onDeviceFound on the main thread; any other payload throws ClassCastException there.
 */
package com.quaritor.android.bluetooth.observable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class DeviceObservable extends BluetoothBaseObservable<DeviceObservable.DeviceObserver> {

    public DeviceObservable(Context context) {
        super(context);
    }

    @Override
    void notifyObserver(DeviceObserver observer, Object object) {
        observer.onDeviceFound((BluetoothDevice) object);
    }

    public interface DeviceObserver extends BluetoothBaseObserver {
        public void onDeviceFound(BluetoothDevice bluetoothDevice);
    }

}
