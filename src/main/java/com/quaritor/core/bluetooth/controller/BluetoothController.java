/*
 * Wraps the platform Bluetooth adapter and a BluetoothService behind the IBluetooth interface.
 * build must run first: it stores the Bluetooth wrapper that every scan and connect call
 * dereferences, registers its receiver and creates the service. Scanning and connecting go through
 * the wrapper's adapter, while connection state, writes and the connected device are delegated to
 * the service. After release the service is gone, so those calls fall back to STATE_UNKNOWN, a
 * no-op or null until build runs again.
 */
package com.quaritor.core.bluetooth.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.quaritor.core.bluetooth.base.BaseListener;
import com.quaritor.core.bluetooth.base.BlueToothDevice;
import com.quaritor.core.bluetooth.base.Bluetooth;
import com.quaritor.core.bluetooth.base.IBluetooth;
import com.quaritor.core.bluetooth.base.State;
import com.quaritor.core.bluetooth.service.BluetoothService;

/**
 * 蓝牙控制器
 */
public class BluetoothController implements IBluetooth {
    private Bluetooth bluetooth;

    private BluetoothService mBluetoothService;

    @Override
    public IBluetooth build(Bluetooth bluetooth, BaseListener baseListener) {
        this.bluetooth = bluetooth;
        this.bluetooth.registerReceiver();
        // The service is created only when none exists, so a listener passed to a later build is
        // ignored until release clears the service; the receiver is still registered on every
        // call.
        if (mBluetoothService == null) {
            mBluetoothService = new BluetoothService();
            mBluetoothService.setBluetoothListener(baseListener);
        }
        return this;
    }

    @Override
    public BluetoothAdapter getAdapter() {
        // Queries the platform default adapter on each call instead of returning the wrapper's
        // mBluetoothAdapter field.
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public boolean startScan() {
        // Discovery is attempted when at least one of isAvailable or isEnabled holds, otherwise
        // false comes back without touching the adapter; the result is the adapter's own start
        // status.
        return !(!bluetooth.isAvailable() && !bluetooth.isEnabled()) && bluetooth.mBluetoothAdapter.startDiscovery();
    }

    @Override
    public boolean cancelScan() {
        return !(!bluetooth.isAvailable() && !bluetooth.isEnabled()) && bluetooth.mBluetoothAdapter.cancelDiscovery();
    }

    @Override
    public void connect(BlueToothDevice blueToothDevice) {
        // Unlike scanning, connecting needs both checks to pass and throws RuntimeException
        // otherwise.
        if (bluetooth.isAvailable() && bluetooth.isEnabled()) {
            // Discovery is stopped before connecting, since an ongoing scan competes with the
            // connection attempt on the same adapter.
            if (bluetooth.mBluetoothAdapter.isDiscovering()) {
                bluetooth.mBluetoothAdapter.cancelDiscovery();
            }
            if (mBluetoothService != null) {
                mBluetoothService.start();
                // The device's classic address is resolved to a platform BluetoothDevice after the
                // service has been started.
                BluetoothDevice device = bluetooth.mBluetoothAdapter.getRemoteDevice(blueToothDevice.getClassicAddress());
                mBluetoothService.connect(device);
            }
        } else {
            throw new RuntimeException("Bluetooth is not avaliable!");
        }
    }

    @Override
    public void reConnect(String address) {
        if (bluetooth.isAvailable() && bluetooth.isEnabled()) {
            if (bluetooth.mBluetoothAdapter.isDiscovering()) {
                bluetooth.mBluetoothAdapter.cancelDiscovery();
            }
            // Reconnects only from STATE_DISCONNECTED with a non-null address and, unlike connect,
            // does not call start first; in any other state the call does nothing.
            if (getConnectionState() == State.STATE_DISCONNECTED && null != mBluetoothService && null != address) {
                BluetoothDevice device = bluetooth.mBluetoothAdapter.getRemoteDevice(address);
                mBluetoothService.connect(device);
            }
        } else {
            throw new RuntimeException("Bluetooth is not avaliable!");
        }
    }

    @Override
    public void disconnect() {
        if (mBluetoothService != null) {
            mBluetoothService.stop();
        }
    }

    @Override
    public void release() {
        disconnect();
        // After this, getConnectionState reports STATE_UNKNOWN, write does nothing, and a later
        // build creates a fresh service.
        mBluetoothService = null;
    }

    @Override
    public State getConnectionState() {
        return mBluetoothService != null ? mBluetoothService.getState() : State.STATE_UNKNOWN;
    }

    @Override
    public void write(byte[] message) {
        if (mBluetoothService != null) {
            mBluetoothService.write(message);
        }
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        return mBluetoothService != null ? mBluetoothService.getConnectedDevice() : null;
    }
}
