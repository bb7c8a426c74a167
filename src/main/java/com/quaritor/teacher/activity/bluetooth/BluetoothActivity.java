/*
 * Lets a teacher scan for nearby Bluetooth devices and bind one by tapping it. The scan button and
 * list clicks go to the presenter, which reports each found device through onDeviceFound and the
 * bind outcome through the success or fail callbacks, each shown as a dialog. Found devices
 * collect in a set that the list adapter reads directly, so the set and the adapter must keep
 * sharing the same instance.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.bluetooth.base.BlueToothDevice;

import java.util.HashSet;
import java.util.Set;

public class BluetoothActivity extends JMvpActivity<BluetoothPresenter>
		implements BluetoothView {
	private static final String TAG = BluetoothActivity.class.getSimpleName();
	private ListView deviceListView;
	private Button scanBtn;
	/**
	 * Shared with blueAdapter by reference; devices added here appear in the list once the adapter
	 * is notified.
	 */
	private Set<BlueToothDevice> blueSets = new HashSet<>();
	private BluetoothAdapter blueAdapter;

	@Override
	protected BluetoothPresenter createPresenter() {
		return new BluetoothPresenter(this);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth);
		showContentPage();
		deviceListView = findView(R.id.bluetooth_device_Lv);
		scanBtn = findView(R.id.bluetooth_scan);

		blueAdapter = new BluetoothAdapter(blueSets);
		deviceListView.setAdapter(blueAdapter);

		scanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresenter().startScan();
			}
		});

		deviceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						BlueToothDevice device =
								blueAdapter.getItem(position);

						// Starts the presenter's validate, server bind, then device bind chain for
						// the tapped device.
						getPresenter().bound(device);
					}
				});
	}

	@Override
	public void onDeviceFound(BlueToothDevice lkCoachBlueToothDevice) {
		// Duplicates, judged by the device's equals and hashCode, are kept out of the set, so
		// repeated scan results leave the list unchanged.
		if (!blueSets.contains(lkCoachBlueToothDevice))
			blueSets.add(lkCoachBlueToothDevice);

		blueAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDeviceBoundSuccess() {
		AlertDialog dialog =
				new AlertDialog.Builder(getContext())
						.setMessage("绑定成功")
						.setPositiveButton("确定", null).create();

		dialog.show();
	}

	@Override
	public void onDeviceBoundFail(String message) {
		AlertDialog dialog =
				new AlertDialog.Builder(getContext())
						.setMessage(message)
						.setPositiveButton("确定", null).create();

		dialog.show();
	}

	@Override
	protected void onDestroy() {
		getPresenter().closeBluetooth();
		super.onDestroy();
	}
}
