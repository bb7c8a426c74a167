/*
 * Dialog fragment for the Bluetooth control panel. showDialog() reuses one live instance through a
 * static weak reference. onCreate initialises BluetoothKit, and once the activity exists the views
 * are looked up. After that, the dialog either subscribes to connection-state changes or disables
 * its controls when the device has no Bluetooth support. Each reported state rewires which
 * controls react to clicks and seek changes, and onDestroy removes the observer again.
 */
package com.quaritor.android.bluetooth.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaritor.android.bluetooth.BluetoothKit;
import com.quaritor.android.bluetooth.Contants;
import com.quaritor.android.bluetooth.observable.BluetoothObservable;
import com.quaritor.android.framework.R;
import com.quaritor.android.ui.widget.dialog.JDialogFragment;

import java.lang.ref.WeakReference;

public class BluetoothControlDialog extends JDialogFragment implements View.OnClickListener {
    /**
     * A weak reference lets the dialog be collected once nothing else holds it; showDialog then
     * builds a fresh one.
     */
    private static WeakReference<BluetoothControlDialog> dialogWeakReference;
    private Button classRoom;
    private Button bind;
    private ImageView uploadImg;
    private Button card;
    private ImageView batteryImg;
    private Button connect;
    private TextView offTxt;
    private TextView stateTxt;
    private SeekBar volumeSeek;
    
    public static void showDialog(Context context) {
        // On the first call, or after the old instance was collected, a new dialog is made; while
        // one is alive, repeated calls show that same fragment.
        if (dialogWeakReference == null || dialogWeakReference.get() == null) {
            dialogWeakReference = new WeakReference<>(new BluetoothControlDialog());
        }
        dialogWeakReference.get().show(context);
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BluetoothKit is initialised here, before onActivityCreated asks it about support and
        // registers the observer.
        BluetoothKit.getInstance().init(getContext());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_bluetooth, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        registerEvent();
    }

    private void findViews() {
        View parent = getView();
        card = (Button) parent.findViewById(R.id.ble_dialog_bind_card);
        stateTxt = (TextView) parent.findViewById(R.id.ble_dialog_state);
        offTxt = (TextView) parent.findViewById(R.id.ble_dialog_off);
        batteryImg = (ImageView) parent.findViewById(R.id.ble_dialog_battery);
        classRoom = (Button) parent.findViewById(R.id.ble_dialog_classroom1);
        volumeSeek = (SeekBar) parent.findViewById(R.id.ble_dialog_volume);
        bind = (Button) parent.findViewById(R.id.btn_show_discovery);
        connect = (Button) parent.findViewById(R.id.btn_connect);
    }

    private void registerEvent() {
        boolean support = BluetoothKit.getInstance().supportBluetooth();
        // The observer is registered only when Bluetooth is supported, so state callbacks never
        // arrive on an unsupported device.
        if (support) {
            BluetoothKit.getInstance().registerObserver(bluetoothObserver);
        } else {
            notSupportBlueTooth();
        }
    }

    void notSupportBlueTooth() {
        classRoom.setEnabled(false);
        bind.setEnabled(false);
        card.setEnabled(false);
        connect.setEnabled(false);
        volumeSeek.setEnabled(false);

    }

    @Override
    public void onDestroy() {
        BluetoothKit.getInstance().unregisterObserver(bluetoothObserver);
        super.onDestroy();
    }

    /**
     * Clicks arrive only from views that stateChange gave this listener. The bind button opens the
     * device search screen.
     */
    @Override
    public void onClick(View v) {
        if (v == connect || v == classRoom) {

        } else if (v == bind) {
            DeviceSearchActivity.start(getContext());
        } else if (v == card) {
        }
    }

    /**
     * DISCONNECTED leaves only bind and connect clickable and detaches card, classRoom and the
     * volume listener. CONNECTED attaches every control. CONNECTING and DISCONNECTING match no
     * case, so the listeners from the previous state stay in place.
     */
    private void stateChange(Contants.ConnectState connectState) {
        switch (connectState) {
            case DISCONNECTED:
                classRoom.setOnClickListener(null);
                bind.setOnClickListener(this);
                card.setOnClickListener(null);
                connect.setOnClickListener(this);
                volumeSeek.setOnSeekBarChangeListener(null);
                break;
            case CONNECTED:
                classRoom.setOnClickListener(this);
                bind.setOnClickListener(this);
                card.setOnClickListener(this);
                connect.setOnClickListener(this);
                volumeSeek.setOnSeekBarChangeListener(seekBarChangeListener);
                break;
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * Forwards each reported connection state to stateChange.
     */
    private BluetoothObservable.BluetoothObserver bluetoothObserver = new BluetoothObservable.BluetoothObserver() {
        @Override
        public void onConnectStateChange(Contants.ConnectState connectState) {
            stateChange(connectState);
        }
    };
}
