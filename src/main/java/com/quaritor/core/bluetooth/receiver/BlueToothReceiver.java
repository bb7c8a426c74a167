/*
 * Receives the adapter's broadcasts (state, discovery start/finish, scan mode, device found) that
 * Bluetooth registers it for, and hands each to the BaseListener.
 */
package com.quaritor.core.bluetooth.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaritor.core.bluetooth.base.BaseListener;

public class BlueToothReceiver extends BroadcastReceiver {

    private BaseListener mBluetoothListener;

    public BlueToothReceiver(BaseListener listener) {
        mBluetoothListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing extra reads as 0 for both states.
            int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0);
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            // The listener is called on the thread that delivers the broadcast.
            mBluetoothListener.onActionStateChanged(preState, state);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)
                || BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // Both discovery actions share one callback, and the action string tells the listener
            // which of the two fired.
            mBluetoothListener.onActionDiscoveryStateChanged(action);
        } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
            // Scan-mode extras also default to 0 when absent.
            int preScanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, 0);
            int scanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, 0);
            mBluetoothListener.onActionScanModeChanged(preScanMode, scanMode);
        } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Short.MIN_VALUE stands for "no signal strength given", because the broadcast may
            // carry no RSSI extra.
            short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
            // Every other action is ignored.
            mBluetoothListener.onActionDeviceFound(device, rssi);
        }
    }
}
