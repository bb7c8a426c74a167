/*
 * Receives the magic bar's connection state: MagicBarService.STATE_CONNECTED (3) or
 * STATE_DISCONNECT (4).
 */
package com.quaritor.android.magicbar;

public interface BluetoothDeviceStateChanged {
    void onStateChanged(int state);
}
