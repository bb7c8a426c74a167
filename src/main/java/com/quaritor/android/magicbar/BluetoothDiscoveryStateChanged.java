/*
 * Receives the start and end of a scan as the adapter's action names
 * (BluetoothAdapter.ACTION_DISCOVERY_STARTED / ACTION_DISCOVERY_FINISHED).
 */
package com.quaritor.android.magicbar;

public interface BluetoothDiscoveryStateChanged {
    void onDiscoveryStateChanged(String discoveryState);
}
