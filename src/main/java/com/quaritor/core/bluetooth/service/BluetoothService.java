/*
 * The wand's serial link: an RFCOMM socket on the SPP UUID, opened by a connect thread and read by
 * a connected thread. The reader cuts the byte stream into whole frames (00 00 FF len ... 00:
 * len + 4 bytes, or 6 bytes for the success frame 00 00 FF 00 FF 00) and hands each frame to the
 * listener's onReadData, because BaseMessage.parse expects one frame at a time. Every state
 * change goes to onBluetoothServiceStateChanged: start() gives LISTEN, connect() CONNECTING, an
 * open socket CONNECTED, a failed attempt or a lost link DISCONNECTED, stop() NONE.
 */
package com.quaritor.core.bluetooth.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.quaritor.core.bluetooth.base.BaseListener;
import com.quaritor.core.bluetooth.base.State;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothService {

    private static final String TAG = "BluetoothService";

    /**
     * SPP 串口服务 UUID
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Must be set before start, connect or stop, because setState calls it without a null check.
     */
    private BaseListener mBluetoothListener;
    /**
     * Set only while an attempt to connect is in progress; connected and connectionFailed compare
     * it against the calling thread to tell whether that thread is still current.
     */
    private ConnectThread mConnectThread;
    /**
     * The reader of the open socket; connectionLost compares against it in the same way.
     */
    private ConnectedThread mConnectedThread;
    private BluetoothDevice mConnectedDevice;
    /**
     * Every read and write of this field happens under the service lock.
     */
    private State mState = State.STATE_NONE;

    public void setBluetoothListener(BaseListener listener) {
        mBluetoothListener = listener;
    }

    private synchronized void setState(State state) {
        Log.e(TAG, "setState: " + mState + " -> " + state);
        mState = state;
        // The listener runs while the lock is held, on the caller's thread or on a worker thread.
        mBluetoothListener.onBluetoothServiceStateChanged(state);
    }

    public synchronized State getState() {
        return mState;
    }

    public synchronized BluetoothDevice getConnectedDevice() {
        return mConnectedDevice;
    }

    /**
     * 关闭已有的连接，准备新的连接
     */
    public synchronized void start() {
        cancelThreads();
        setState(State.STATE_LISTEN);
    }

    /**
     * 连接设备
     */
    public synchronized void connect(BluetoothDevice device) {
        // Any earlier attempt or open link is closed first, so at most one socket is live at a
        // time.
        cancelThreads();
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        // The worker's connected or connectionFailed call waits for this method's lock, so
        // CONNECTING is always reported before CONNECTED or DISCONNECTED.
        setState(State.STATE_CONNECTING);
    }

    /**
     * 断开连接
     */
    public synchronized void stop() {
        cancelThreads();
        setState(State.STATE_NONE);
    }

    /**
     * 发送数据，未连接时丢弃
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (mState != State.STATE_CONNECTED) {
                return;
            }
            // The thread is taken under the lock, but the write itself runs outside it, so a slow
            // socket write does not block state changes.
            r = mConnectedThread;
        }
        r.write(out);
    }

    /**
     * Called only from synchronized methods, so it runs under the service lock.
     */
    private void cancelThreads() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        mConnectedDevice = null;
    }

    private synchronized void connected(ConnectThread thread, BluetoothSocket socket, BluetoothDevice device) {
        // A start, stop or new connect in the meantime replaced or cleared mConnectThread; the
        // late socket is closed and no state is reported.
        if (mConnectThread != thread) {
            // 连接期间已被取消
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close socket", e);
            }
            return;
        }
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();
        mConnectedDevice = device;
        setState(State.STATE_CONNECTED);
    }

    private synchronized void connectionFailed(ConnectThread thread) {
        // A stale attempt whose failure came from being cancelled stays silent.
        if (mConnectThread != thread) {
            return;
        }
        mConnectThread = null;
        setState(State.STATE_DISCONNECTED);
    }

    private synchronized void connectionLost(ConnectedThread thread) {
        // A reader that was cancelled on purpose has already been cleared, so its closing error is
        // not reported as a lost link.
        if (mConnectedThread != thread) {
            return;
        }
        mConnectedThread = null;
        mConnectedDevice = null;
        setState(State.STATE_DISCONNECTED);
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice mmDevice;
        /**
         * Volatile because cancel reads it from another thread while run assigns it.
         */
        private volatile BluetoothSocket mmSocket;

        ConnectThread(BluetoothDevice device) {
            super("BluetoothConnect");
            mmDevice = device;
        }

        @Override
        public void run() {
            BluetoothSocket socket = null;
            try {
                socket = mmDevice.createRfcommSocketToServiceRecord(SPP_UUID);
                mmSocket = socket;
                // Blocks until the link opens; a cancel that closes mmSocket makes it throw, which
                // leads to connectionFailed.
                socket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect failed", e);
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException e2) {
                        Log.e(TAG, "close socket", e2);
                    }
                }
                connectionFailed(this);
                return;
            }
            connected(this, socket, mmDevice);
        }

        void cancel() {
            BluetoothSocket socket = mmSocket;
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    Log.e(TAG, "close socket", e);
                }
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        /**
         * Bytes left over from earlier reads that do not yet form a whole frame.
         */
        private byte[] mmPending = new byte[0];

        ConnectedThread(BluetoothSocket socket) {
            super("BluetoothConnected");
            mmSocket = socket;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                InputStream in = mmSocket.getInputStream();
                while (true) {
                    int count = in.read(buffer);
                    // End of stream counts as a lost link, the same as a read error.
                    if (count < 0) {
                        throw new IOException("stream closed");
                    }
                    onBytes(buffer, count);
                }
            } catch (IOException e) {
                Log.e(TAG, "connection lost", e);
                connectionLost(this);
            }
        }

        /**
         * 拼包: 按帧头 00 00 FF 和长度字节切出完整的帧
         */
        private void onBytes(byte[] data, int count) {
            // Joins the leftover bytes and the new ones; for example, leftover 00 00 and new FF 03
            // … continue one frame.
            byte[] all = Arrays.copyOf(mmPending, mmPending.length + count);
            System.arraycopy(data, 0, all, mmPending.length, count);
            int offset = 0;
            while (true) {
                // Skips bytes until a 00 00 FF header. With no header, offset stops two bytes from
                // the end, so a header split across reads is kept.
                while (offset + 3 <= all.length
                        && !(all[offset] == 0x00 && all[offset + 1] == 0x00 && all[offset + 2] == (byte) 0xFF)) {
                    offset++;
                }
                if (offset + 4 > all.length) {
                    break;
                }
                // Trace: ten bytes 00 00 FF 03 a b c 00 00 FF give len 3, frame 7. One frame goes
                // out, and the last three bytes wait in mmPending.
                int len = all[offset + 3] & 0xff;
                // A length byte of 0 marks the six-byte success frame 00 00 FF 00 FF 00.
                int frameLength = len == 0 ? 6 : len + 4;
                if (offset + frameLength > all.length) {
                    break;
                }
                mBluetoothListener.onReadData(Arrays.copyOfRange(all, offset, offset + frameLength));
                offset += frameLength;
            }
            mmPending = Arrays.copyOfRange(all, offset, all.length);
        }

        void write(byte[] out) {
            try {
                OutputStream os = mmSocket.getOutputStream();
                os.write(out);
                os.flush();
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
                // A write failure also ends the link, called from the writer's thread.
                connectionLost(this);
            }
        }

        void cancel() {
            try {
                // Closing the socket makes the blocked read throw, which ends run.
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close socket", e);
            }
        }
    }
}
