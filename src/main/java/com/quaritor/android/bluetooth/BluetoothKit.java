/*
 * Entry point of the Bluetooth framework: init() keeps the application context, makes the
 * client and the three observables and registers for the adapter's device-found and discovery
 * broadcasts, which go to the device and discovery observers. startScan switches Bluetooth on if
 * needed and starts discovery; connect opens the SPP link through ConnectManager and reports
 * CONNECTING, then CONNECTED or DISCONNECTED, to the connection observers.
 */
package com.quaritor.android.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.quaritor.android.bluetooth.observable.BluetoothObservable;
import com.quaritor.android.bluetooth.observable.DeviceObservable;
import com.quaritor.android.bluetooth.observable.DiscoveryObservable;
import com.quaritor.android.bluetooth.request.BluetoothRequest;
import com.quaritor.android.bluetooth.request.OpenRequest;
import com.quaritor.android.bluetooth.request.ScanRequest;

import java.util.Arrays;

public class BluetoothKit {

    /**
     * One instance is created eagerly, and every field below stays null until init runs, so init
     * must be called before any other method except supportBluetooth.
     */
    private static final BluetoothKit instance = new BluetoothKit();

    public static BluetoothKit getInstance() {
        return instance;
    }

    private Context context;
    private BluetoothClient client;
    private DeviceObservable deviceObservable;
    private DiscoveryObservable discoveryObservable;
    private BluetoothObservable bluetoothObservable;
    private Handler mainHandler;

    private BluetoothKit() {
    }

    public void init(Context context) {
        // A second init call returns here, so the receiver is registered only once and the first
        // context given is kept.
        if (this.context != null) {
            return;
        }
        // Only the application context is kept, so the process-wide singleton never holds on to
        // the activity or service that called init.
        this.context = context.getApplicationContext();
        client = new BluetoothClient(this.context);
        // respond posts through this handler, so connect callbacks reach the caller on the main
        // thread whatever thread ConnectManager reports on.
        mainHandler = new Handler(this.context.getMainLooper());
        deviceObservable = new DeviceObservable(this.context);
        discoveryObservable = new DiscoveryObservable(this.context);
        bluetoothObservable = new BluetoothObservable(this.context);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.context.registerReceiver(receiver, filter);
    }

    /**
     * A null default adapter means the device has no Bluetooth; this check reads no field and so
     * works before init.
     */
    public boolean supportBluetooth() {
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public void registerObserver(DeviceObservable.DeviceObserver observer) {
        deviceObservable.registerObserver(observer);
    }

    public void unregisterObserver(DeviceObservable.DeviceObserver observer) {
        deviceObservable.unregisterObserver(observer);
    }

    public void registerObserver(DiscoveryObservable.DiscoveryObserver observer) {
        discoveryObservable.registerObserver(observer);
    }

    public void unregisterObserver(DiscoveryObservable.DiscoveryObserver observer) {
        discoveryObservable.unregisterObserver(observer);
    }

    public void registerObserver(BluetoothObservable.BluetoothObserver observer) {
        bluetoothObservable.registerObserver(observer);
    }

    public void unregisterObserver(BluetoothObservable.BluetoothObserver observer) {
        bluetoothObservable.unregisterObserver(observer);
    }

    /**
     * 打开蓝牙并开始扫描，找到的设备交给 DeviceObserver
     */
    public void startScan(BluetoothClient.BluetoothCallback<Boolean> callback) {
        // The two requests run in order on the client's worker thread: if opening fails,
        // ScanRequest is skipped and the callback gets index 0 with the error; a successful scan
        // start gives index 1. Found devices reach DeviceObservers through the receiver, not this
        // callback.
        client.request(Arrays.<BluetoothRequest<Boolean>>asList(new OpenRequest(), new ScanRequest()), callback);
    }

    /**
     * 连接设备，callback 可为 null
     */
    public void connect(BluetoothDevice device, final BluetoothClient.BluetoothCallback<Boolean> callback) {
        // CONNECTING is reported on the caller's thread before the attempt starts, so observers
        // see it before any outcome.
        bluetoothObservable.notify(Contants.ConnectState.CONNECTING);
        ConnectManager.getInstance().connect(device, new ConnectManager.BluetoothConnectListener() {
            @Override
            public void onConnectFailed(final Exception e) {
                // Observers learn the state on the listener's thread right away; the callback runs
                // later, once the main thread handles the posted task.
                bluetoothObservable.notify(Contants.ConnectState.DISCONNECTED);
                respond(callback, false, e);
            }

            @Override
            public void onConnectSuccess() {
                bluetoothObservable.notify(Contants.ConnectState.CONNECTED);
                respond(callback, true, null);
            }
        });
    }

    /**
     * A null callback is allowed and skipped. The index is always 0 because a connect is a single
     * step, not a chain.
     */
    private void respond(final BluetoothClient.BluetoothCallback<Boolean> callback, final boolean connected, final Exception e) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(connected, 0, e);
            }
        });
    }

    /**
     * The receiver gets only the three actions added in init; any other action falls through with
     * no effect.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Each found device is passed on as it arrives, so one scan can deliver the same
                // device more than once if the system reports it again.
                deviceObservable.notify(device);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                // Discovery start maps to true and finish to false, so DiscoveryObservers can
                // track whether a scan is under way.
                discoveryObservable.notify(true);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                discoveryObservable.notify(false);
            }
        }
    };
}
