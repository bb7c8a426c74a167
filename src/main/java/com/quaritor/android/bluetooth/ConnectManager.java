/*
 * Holds the single Bluetooth connection used by the app. connect() starts a ConnectThread with the
 * fixed service UUID, and that thread's callback either reports the failure or hands the opened
 * socket to listen(), which starts a ConnectedThread for reading and writing. The ConnectedThread
 * callback sets the connected flag and tells the listener of the success, or on failure stops
 * both threads and notifies the listener. getSource() and sendData() go through the current
 * ConnectedThread, so they need a socket to have reached listen() first.
 */
package com.quaritor.android.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.quaritor.android.bluetooth.runn.ConnectThread;
import com.quaritor.android.bluetooth.runn.ConnectedThread;

import java.util.UUID;

import okio.BufferedSource;

/**
 * 管理连接和接收到的数据
 */
public class ConnectManager {
    private static final String TAG = "ConnectManager";
    private final static UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    private static ConnectManager instance = new ConnectManager();
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    private BluetoothConnectListener listener;
    /**
     * Set only from connectedCallback's result and cleared by connectFail(), so it stays false
     * while a ConnectThread is still trying.
     */
    boolean connected = false;

    public static ConnectManager getInstance() {
        return instance;
    }

    private ConnectManager() {

    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * 开始连接
     *
     * @param device   设备
     * @param listener 回调
     */
    public void connect(BluetoothDevice device, BluetoothConnectListener listener) {
        Log.e(TAG, "connect: ");
        // The listener is replaced before anything else, so a previous caller is not told about
        // the end of its attempt.
        this.listener = listener;
        // Only one connect attempt runs at a time; an existing ConnectedThread is left alone here.
        cancelConnect();
        connectThread = new ConnectThread(device, uuid, connectCallback);
        connectThread.start();
    }

    /**
     * The flag is reset and both threads are stopped before the listener runs, so the listener
     * sees a fully torn-down manager. The listener may be null, in which case the failure is only
     * logged.
     */
    private void connectFail(Exception e) {
        Log.e(TAG, "connectFail: ", e);
        connected = false;
        cancelConnect();
        cancelConnected();
        if (listener != null) {
            listener.onConnectFailed(e);
        }
    }

    /**
     * 关闭连接线程
     */
    void cancelConnect() {
        Log.e(TAG, "cancelConnect: ");
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
    }

    /**
     * 关闭已连接线程
     */
    void cancelConnected() {
        Log.e(TAG, "cancelConnected: ");
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private void listen(BluetoothSocket socket) {
        Log.e(TAG, "listen: ");
        cancelConnected();
        connectedThread = null;
        connectedThread = new ConnectedThread(socket, connectedCallback);
        connectedThread.start();
    }

    /**
     * 返回监听数据
     */
    public BufferedSource getSource() {
        return connectedThread.getSource();
    }

    /**
     * Needs a ConnectedThread; before the first successful connect, connectedThread is null.
     */
    public void sendData(byte[] data) {
        Log.e(TAG, "sendData: ");
        connectedThread.write(data);
    }

    private ConnectedThread.ConnectedCallback connectedCallback = new ConnectedThread.ConnectedCallback() {
        @Override
        public void onConnected(boolean isSuccess, Exception e) {
            // The flag mirrors the latest report, so a later failure report flips it back to false
            // before teardown.
            connected = isSuccess;
            if (!isSuccess) {
                connectFail(e);
            } else if (listener != null) {
                listener.onConnectSuccess();
            }
        }
    };

    private ConnectThread.ConnectCallback connectCallback = new ConnectThread.ConnectCallback() {
        @Override
        public void onConnect(ConnectThread thread, BluetoothSocket socket, Exception e) {
            Log.e(TAG, "onConnect: ", e);
            // A null socket is how ConnectThread signals a failed attempt, and e carries the
            // cause.
            if (socket == null) {
                connectFail(e);
            } else {
                listen(socket);
            }
        }
    };


    /**
     * 连接回调
     */
    public interface BluetoothConnectListener {

        /**
         * 连接失败
         */
        void onConnectFailed(Exception e);

        /**
         * 连接成功
         */
        void onConnectSuccess();

    }
}
