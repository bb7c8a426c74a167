/*
 * Broadcasts discovery start and stop. The payload is unboxed from Boolean, so notify needs a
 * Boolean; null throws NullPointerException on the main thread.
 */
package com.quaritor.android.bluetooth.observable;

import android.content.Context;

public class DiscoveryObservable extends BluetoothBaseObservable<DiscoveryObservable.DiscoveryObserver> {

    public DiscoveryObservable(Context context) {
        super(context);
    }

    @Override
    void notifyObserver(DiscoveryObserver observer, Object object) {
        observer.onDiscoveryChange((Boolean) object);
    }

    public interface DiscoveryObserver extends BluetoothBaseObserver {
        public void onDiscoveryChange(boolean isDiscovering);
    }

}
