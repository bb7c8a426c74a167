/*
 * Empty marker type that bounds the observer parameter of BluetoothBaseObservable.
 */
package com.quaritor.android.bluetooth.observable;

public interface BluetoothBaseObserver {
}
