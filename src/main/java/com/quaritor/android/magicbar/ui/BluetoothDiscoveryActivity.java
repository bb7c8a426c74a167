/*
 * Scans for nearby Bluetooth devices through MagicBarService, lists those advertising one fixed
 * name with the strongest signal first, and binds the chosen one to the logged-in user. The scan
 * button starts or cancels a scan, while the service's discovery callback keeps the scanning flag
 * and button label in step. Tapping a row stores it in currentDevice and connects to its address.
 * When the service reports STATE_CONNECTED, bindDevice registers the address with the server, and
 * on success the user's logicId is written to the device as a BOUND_TEACHER message before
 * disconnecting and closing the screen. onDestroy disconnects, cancels scanning and clears the
 * found and discovery callbacks.
 */
package com.quaritor.android.magicbar.ui;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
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

import com.quaritor.android.framework.R;
import com.quaritor.android.magicbar.BluetoothDeviceFoundCallback;
import com.quaritor.android.magicbar.BluetoothDeviceStateChanged;
import com.quaritor.android.magicbar.BluetoothDiscoveryStateChanged;
import com.quaritor.android.magicbar.MagicBarService;
import com.quaritor.android.magicbar.message.BMessageType;
import com.quaritor.android.magicbar.message.BluetoothMessageItem;
import com.quaritor.android.magicbar.utils.ByteUtils;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.service.MagicDeviceService;
import com.quaritor.android.net.subscriber.HttpSubscriber;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JActivity;

import java.util.Comparator;

public class BluetoothDiscoveryActivity extends JActivity {
    private Button btnScan;
    private ListView listView;
    /**
     * Local record of whether a scan runs; the button flips it directly and discoveryStateChanged
     * also sets it from the service's start and finish events, so the next tap picks cancel or
     * start.
     */
    private boolean scanning = false;
    private BluetoothDeviceAdapter adapter;
    /**
     * Sorts by rssi descending: for -40 and -70, -40 > -70 returns -1, so the -40 device comes
     * first; the adapter relies on this to put the nearest device at position 0.
     */
    public Comparator<ScanDevice> scanDeviceComparator = new Comparator<ScanDevice>() {
        @Override
        public int compare(ScanDevice o1, ScanDevice o2) {
            if (o1.rssi < o2.rssi) return 1;
            if (o1.rssi > o2.rssi) return -1;
            return 0;
        }
    };
    private MagicBarService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_discovery);
        setTitle("扫描设备");
        btnScan = (Button) findViewById(R.id.device_search_btn);
        listView = (ListView) findViewById(R.id.device_search_lv);
        adapter = new BluetoothDeviceAdapter(getContext());
        listView.setAdapter(adapter);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs service to have been delivered by getInstance. Starting clears the old
                // rows first so results from an earlier scan do not mix with the new ones.
                if (scanning) {
                    BluetoothDiscoveryActivity.this.service.cancelScan();
                    scanning = false;
                } else {
                    adapter.clear();
                    BluetoothDiscoveryActivity.this.service.startScan();
                    scanning = true;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept in currentDevice because deviceStateChanged later reads its address to
                // register it with the server.
                currentDevice = (ScanDevice) adapterView.getAdapter().getItem(i);
                // Any existing link is dropped and scanning stopped before connecting; scanning is
                // reset here because cancelScan is issued from this screen.
                service.disconnect();
                service.cancelScan();
                scanning = false;
                service.connect(currentDevice.address);
            }
        });

        // All three listeners are registered only once the service instance is delivered; until
        // then no scan results or state changes reach this activity.
        MagicBarService.getInstance(getContext(), new MagicBarService.GetServiceCallback() {
            @Override
            public void onInstance(MagicBarService service) {
                BluetoothDiscoveryActivity.this.service = service;
                BluetoothDiscoveryActivity.this.service
                        .setDeviceFoundCallback(deviceFoundCallback);
                BluetoothDiscoveryActivity.this.service
                        .setDiscoveryStateChanged(discoveryStateChanged);
                BluetoothDiscoveryActivity.this.service
                        .setDeviceStateChanged(deviceStateChanged);
            }
        });

        showContentPage();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because service stays null if getInstance never called back. After stopping any
        // link or scan, the found and discovery listeners are cleared so the service no longer
        // calls into the destroyed activity.
        if (service != null) {
            service.disconnect();
            service.cancelScan();
            service.setDeviceFoundCallback(null);
            service.setDiscoveryStateChanged(null);
        }
    }

    private BluetoothDeviceFoundCallback deviceFoundCallback = new BluetoothDeviceFoundCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice device, short rssi) {
            // Devices without a name are skipped; only those whose name equals the fixed string
            // are listed, shown under a fixed label with their address and signal strength.
            if (device != null && device.getName() != null) {
                if (device.getName().equals("BOLUTEK")) {
                    ScanDevice d = new ScanDevice();
                    d.name = "魔法棒";
                    d.rssi = rssi;
                    d.address = device.getAddress();
                    adapter.add(d);
                    // Re-sorting after every add keeps the list strongest-first as results arrive,
                    // which is what lets getView mark position 0 as nearest.
                    adapter.sort(scanDeviceComparator);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    private BluetoothDiscoveryStateChanged discoveryStateChanged = new BluetoothDiscoveryStateChanged() {
        @Override
        public void onDiscoveryStateChanged(String state) {
            // Only the start and finish events are handled; any other state string changes
            // nothing.
            if (state.equals(
                    MagicBarService.DISCOVERY_STATE_START)) {
                scanning = true;
                btnScan.setText("停止扫描");
            } else if (state
                    .equals(MagicBarService.DISCOVERY_STATE_FINISH)) {
                scanning = false;
                btnScan.setText("扫描设备");
                ToastUtils.showShort(getContext(), "扫描完毕");
            }
        }
    };

    private BluetoothDeviceStateChanged deviceStateChanged = new BluetoothDeviceStateChanged() {
        @Override
        public void onStateChanged(final int stateCode) {
            // Posted to the main thread because the progress dialog, toasts and finish() must run
            // there.
            BluetoothDiscoveryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a completed connection starts the binding; other state codes are
                    // ignored. currentDevice was set by the row tap that led to this connect.
                    if (stateCode == MagicBarService.STATE_CONNECTED) {
                        //connected.
                        final ProgressDialog dialog = ProgressDialog.show(getContext(), "提示", "正在绑定设备，请勿关闭程序");
                        dialog.show();
                        MagicDeviceService.bindDevice(currentDevice.address)
                                .subscribe(new HttpSubscriber<Void>() {
                                    @Override
                                    protected void onSuccess(Void aVoid) {
                                        //绑定成功,发送老师ID给Device
                                        int userRoleId = HttpCache.getInstance().getLoginUser().logicId;
                                        byte[] data = BluetoothMessageItem.build(ByteUtils.intToBytes(userRoleId), BMessageType.BOUND_TEACHER);
                                        BluetoothDiscoveryActivity.this.service.write(data);
                                        dialog.dismiss();
                                        ToastUtils.showShort(getContext(), "绑定成功");
                                        service.disconnect();
                                        finish();
                                    }

                                    @Override
                                    protected void onApiError(ApiException e) {
                                        ToastUtils.showShort(getContext(), "请求失败:" + e.getMessage());
                                        dialog.dismiss();
                                        service.disconnect();
                                    }
                                });
                    }
                }
            });
        }
    };

    /**
     * Set on a row tap, read when the connection completes.
     */
    private ScanDevice currentDevice;

    /**
     * compareTo orders the same way as scanDeviceComparator, highest rssi first.
     */
    class ScanDevice implements Comparable<ScanDevice> {
        public String name;
        public String address;
        public short rssi;

        @Override
        public int compareTo(@NonNull ScanDevice another) {
            if (rssi < another.rssi) return 1;
            if (rssi > another.rssi) return -1;
            return 0;
        }
    }

    public class BluetoothDeviceAdapter extends ArrayAdapter<ScanDevice> {
        public BluetoothDeviceAdapter(@NonNull Context context) {
            // ArrayAdapter fills text2 with each item's toString; getView then overwrites both
            // lines with the name and address.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text2);
        }

        @Override
        @NonNull
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            ScanDevice device = getItem(position);
            TextView textView1 = (TextView) v.findViewById(android.R.id.text1);
            TextView textView2 = (TextView) v.findViewById(android.R.id.text2);
            textView1.setText(device.name);
            // Position 0 holds the highest rssi because the list is re-sorted on every add, so
            // only that row gets the nearest marker appended.
            if (position == 0) {
                //rssi max
                textView2.setText(device.address + " (距离最近)");
            } else {
                textView2.setText(device.address);
            }
            return v;
        }
    }
}
