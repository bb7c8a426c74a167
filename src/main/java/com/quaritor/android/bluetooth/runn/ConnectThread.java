/*
 * Opens an RFCOMM socket to a device on the given service UUID and reports the outcome once:
 * onConnect(thread, socket, null) when the socket is open, onConnect(thread, null, e) when it
 * fails. After cancel() the attempt is dropped and nothing is reported.
 */
package com.quaritor.android.bluetooth.runn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

public class ConnectThread extends Thread {

    private static final String TAG = "ConnectThread";

    private final BluetoothDevice device;
    private final UUID uuid;
    private final ConnectCallback callback;
    private volatile BluetoothSocket socket;
    private volatile boolean canceled = false;

    public ConnectThread(BluetoothDevice device, UUID uuid, ConnectCallback callback) {
        this.device = device;
        this.uuid = uuid;
        this.callback = callback;
    }

    @Override
    public void run() {
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        try {
            socket = device.createRfcommSocketToServiceRecord(uuid);
            socket.connect();
        } catch (IOException e) {
            Log.e(TAG, "connect failed", e);
            close();
            if (!canceled) {
                callback.onConnect(this, null, e);
            }
            return;
        }
        if (canceled) {
            close();
            return;
        }
        callback.onConnect(this, socket, null);
    }

    public void cancel() {
        canceled = true;
        close();
    }

    private void close() {
        BluetoothSocket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                Log.e(TAG, "close socket", e);
            }
        }
    }

    public interface ConnectCallback {
        void onConnect(ConnectThread thread, BluetoothSocket socket, Exception e);
    }
}
