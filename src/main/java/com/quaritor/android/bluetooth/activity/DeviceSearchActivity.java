/*
 * Lets the user scan for Bluetooth devices and pick one to connect to. The search button asks
 * BluetoothKit to start a scan. Found devices arrive through deviceObserver and are appended to
 * the list adapter. discoveryObserver disables the button while discovery runs, and tapping a row
 * passes that device to BluetoothKit.connect without a callback. The observers are added in
 * onResume and removed in onDestroy.
 */
package com.quaritor.android.bluetooth.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.bluetooth.BluetoothClient;
import com.quaritor.android.bluetooth.BluetoothKit;
import com.quaritor.android.bluetooth.observable.DeviceObservable;
import com.quaritor.android.bluetooth.observable.DiscoveryObservable;
import com.quaritor.android.framework.R;
import com.quaritor.android.ui.base.JActivity;

public class DeviceSearchActivity extends JActivity {
    private static final String TAG = "DeviceSearchActivity";
    private Button searchBtn;
    private ListView deviceListView;
    private DeviceAdapter adapter;

    public static void start(Context context) {
        Intent starter = new Intent(context, DeviceSearchActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        searchBtn = findView(R.id.device_search_btn);
        deviceListView = findView(R.id.device_search_lv);
        // The adapter starts empty and fills only from deviceObserver callbacks.
        adapter = new DeviceAdapter(getContext());
        deviceListView.setAdapter(adapter);
        searchBtn.setOnClickListener(buttonClick);
        deviceListView.setOnItemClickListener(itemClickListener);
        showContentPage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerObserver(true);
    }

    @Override
    protected void onDestroy() {
        registerObserver(false);
        super.onDestroy();
    }


    private void registerObserver(boolean isRegister) {
        if (isRegister) {
            BluetoothKit.getInstance().registerObserver(deviceObserver);
            BluetoothKit.getInstance().registerObserver(discoveryObserver);
        } else {
            BluetoothKit.getInstance().unregisterObserver(deviceObserver);
            BluetoothKit.getInstance().unregisterObserver(discoveryObserver);
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter holds BluetoothDevice items, so the row position maps straight to the
            // device shown. Passing null means this screen gets no connect result.
            BluetoothDevice device = (BluetoothDevice) parent.getAdapter().getItem(position);
            BluetoothKit.getInstance().connect(device, null);
        }
    };

    private View.OnClickListener buttonClick=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BluetoothKit.getInstance().startScan(new BluetoothClient.BluetoothCallback<Boolean>() {
                @Override
                public void onResponse(Boolean data, int index, Throwable throwable) {
                    // Every scan response empties the list, whatever data or throwable it carries.
                    adapter.clear();
                }
            });
        }
    };

    private DeviceObservable.DeviceObserver deviceObserver=new DeviceObservable.DeviceObserver() {
        @Override
        public void onDeviceFound(BluetoothDevice device) {
            adapter.add(device);
        }
    };

    private DiscoveryObservable.DiscoveryObserver discoveryObserver=new DiscoveryObservable.DiscoveryObserver() {
        @Override
        public void onDiscoveryChange(boolean discovery) {
            // While discovery is true the button is disabled, so a running scan cannot be started
            // again from here; it is re-enabled when discovery ends.
            searchBtn.setEnabled(!discovery);
        }
    };

    private class DeviceAdapter extends ArrayAdapter<BluetoothDevice> {

        public DeviceAdapter(@NonNull Context context) {
            // ArrayAdapter writes each item's toString(), which for BluetoothDevice is its
            // hardware address, into text2; getView then adds the name in text1.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text2);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View view=super.getView(position, convertView, parent);
            // The name goes into the view that super.getView already filled, so each row shows the
            // name above the address.
            BluetoothDevice device= getItem(position);
            TextView text1 = (TextView) view.findViewById(android.R.id.text1);
            text1.setText(device.getName());
            return view;
        }
    }
}
