/*
 * Holds an open RFCOMM socket: run() reports through onConnected whether its streams could be
 * opened, getSource() is the buffered input the caller reads replies from, write() sends bytes
 * (a failed write reports onConnected(false, e)), and cancel() closes the socket.
 */
package com.quaritor.android.bluetooth.runn;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class ConnectedThread extends Thread {

    private static final String TAG = "ConnectedThread";

    private final BluetoothSocket socket;
    private final ConnectedCallback callback;
    private BufferedSource source;
    private BufferedSink sink;
    private IOException openException;

    public ConnectedThread(BluetoothSocket socket, ConnectedCallback callback) {
        this.socket = socket;
        this.callback = callback;
        try {
            source = Okio.buffer(Okio.source(socket.getInputStream()));
            sink = Okio.buffer(Okio.sink(socket.getOutputStream()));
        } catch (IOException e) {
            openException = e;
        }
    }

    @Override
    public void run() {
        if (openException != null) {
            callback.onConnected(false, openException);
        } else {
            callback.onConnected(true, null);
        }
    }

    public BufferedSource getSource() {
        return source;
    }

    public void write(byte[] data) {
        try {
            sink.write(data);
            sink.flush();
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            callback.onConnected(false, e);
        }
    }

    public void cancel() {
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close socket", e);
        }
    }

    public interface ConnectedCallback {
        void onConnected(boolean isSuccess, Exception e);
    }
}
