/*
 * Working replacement for lmbluetoothsdk's BluetoothController: a classic Bluetooth serial link
 * over Android's BluetoothAdapter. build registers for the adapter's broadcasts (state, discovery,
 * scan mode, device found) and passes them to the listener; startScan / cancelScan run discovery.
 * connect opens an RFCOMM socket on the app's UUID to the device at the address on a worker
 * thread, which then reads it; write sends on it; disconnect closes it. The link's state goes to
 * onBluetoothServiceStateChanged: 2 while connecting, 3 connected, 4 when the attempt fails, the
 * link is lost or disconnect closes it. The byte stream is cut into the magic wand's frames
 * (00 00 FF len ...: len + 4 bytes, or 6 bytes when len is 0) and each whole frame goes to
 * onReadData, since the app parses one frame per call. Every callback runs on the main thread.
 */
package co.lujun.lmbluetoothsdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

import co.lujun.lmbluetoothsdk.base.BluetoothListener;

public class BluetoothController {

    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTED = 4;

    private static BluetoothController instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BluetoothAdapter adapter;
    private BluetoothListener listener;
    private UUID appUuid;
    private Link link;
    private int state = STATE_NONE;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                listener.onActionDeviceFound(device, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE));
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                listener.onActionStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, 0),
                        intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0));
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)
                    || BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                listener.onActionDiscoveryStateChanged(action);
            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                listener.onActionScanModeChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, 0),
                        intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, 0));
            }
        }
    };

    public static synchronized BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    public BluetoothController build(Context context) {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
        return this;
    }

    public void setBluetoothListener(BluetoothListener listener) {
        this.listener = listener;
    }

    public void setAppUuid(UUID uuid) {
        appUuid = uuid;
    }

    public boolean isEnabled() {
        return adapter.isEnabled();
    }

    public boolean openBluetooth() {
        return adapter.isEnabled() || adapter.enable();
    }

    public boolean startScan() {
        return adapter.startDiscovery();
    }

    public boolean cancelScan() {
        return adapter.cancelDiscovery();
    }

    public synchronized void connect(String address) {
        if (link != null) {
            link.close();
        }
        adapter.cancelDiscovery();
        link = new Link(adapter.getRemoteDevice(address));
        setState(STATE_CONNECTING);
        link.start();
    }

    public synchronized void disconnect() {
        if (link != null) {
            link.close();
            link = null;
            setState(STATE_DISCONNECTED);
        }
    }

    public void write(byte[] data) {
        Link current;
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            current = link;
        }
        current.write(data);
    }

    private synchronized void setState(final int newState) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBluetoothServiceStateChanged(newState);
            }
        });
    }

    /** The socket is open: reported unless disconnect or a newer connect dropped this link. */
    private synchronized boolean connected(Link from) {
        if (link != from) {
            return false;
        }
        setState(STATE_CONNECTED);
        return true;
    }

    /** The attempt failed or the link broke: reported unless disconnect already ended it. */
    private synchronized void ended(Link from) {
        if (link == from) {
            link = null;
            setState(STATE_DISCONNECTED);
        }
    }

    private class Link extends Thread {
        private final BluetoothDevice device;
        private volatile BluetoothSocket socket;
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        Link(BluetoothDevice device) {
            super("BluetoothLink");
            setDaemon(true);
            this.device = device;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(appUuid);
                socket.connect();
                if (!connected(this)) {
                    close();
                    return;
                }
                InputStream in = socket.getInputStream();
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    pending.write(buffer, 0, n);
                    deliverFrames();
                }
            } catch (IOException e) {
                // the attempt failed or the link broke
            }
            close();
            ended(this);
        }

        private void deliverFrames() {
            byte[] bytes = pending.toByteArray();
            int start = 0;
            while (true) {
                // A frame starts with 00 00 FF; anything before that is dropped.
                while (start + 3 <= bytes.length
                        && !(bytes[start] == 0 && bytes[start + 1] == 0 && bytes[start + 2] == (byte) 0xFF)) {
                    start++;
                }
                if (start + 4 > bytes.length) {
                    break;
                }
                int len = bytes[start + 3] & 0xFF;
                int size = len == 0 ? 6 : len + 4;
                if (start + size > bytes.length) {
                    break;
                }
                final byte[] frame = Arrays.copyOfRange(bytes, start, start + size);
                start += size;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReadData(device, frame);
                    }
                });
            }
            pending.reset();
            pending.write(bytes, start, bytes.length - start);
        }

        void write(byte[] data) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                close();
                ended(this);
            }
        }

        void close() {
            BluetoothSocket open = socket;
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }
}
