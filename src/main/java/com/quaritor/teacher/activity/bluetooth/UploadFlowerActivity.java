/*
 * Copies cached flower records from a bound device into local storage one at a time. Tapping
 * upload asks the presenter for the device info, then connects, reads the cache count and the
 * first record. Each record arrives in getFlower, which saves it, advances the progress held in
 * cacheCount, and requests the next record until all are read, starting the upload service after
 * each save.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.quaritor.android.R;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.core.bluetooth.base.BlueToothDevice;
import com.quaritor.core.provider.FlowerProvider;
import com.quaritor.core.service.UploadFlowerService;

public class UploadFlowerActivity extends JMvpActivity<UploadFlowerPresenter>
		implements UploadFlowerView {

	private static final String TAG = "UploadFlowerActivity";
	Button uploadBtn;
	/**
	 * Holds the total and the number already received; updateFlowerCount sets it before the first
	 * record arrives, and getFlower relies on that.
	 */
	private Pair<Integer, Integer> cacheCount;
	private AlertDialog uploadProgressDialog;

	@Override
	protected UploadFlowerPresenter createPresenter() {
		return new UploadFlowerPresenter(this);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadflower);
		showContentPage();

		uploadBtn = findView(R.id.uploadflower_upload);

		uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresenter().getDevice();
			}
		});

		// Not cancelable, so the progress dialog stays up until the last record arrives, a read
		// fails or onDestroy dismisses it.
		uploadProgressDialog = new AlertDialog.Builder(getContext()).setCancelable(false).create();
	}

	@Override
	public void getDeviceInfo(BlueToothDevice device) {
		Log.e(TAG, "getDeviceInfo: " + device.toString());

		getPresenter().tryConnect(device);
	}

	@Override
	public void onError(String message) {
		// Any failure ends the upload, so the dialog that cannot be cancelled goes with it.
		if (uploadProgressDialog.isShowing())
			uploadProgressDialog.dismiss();
		Toast.makeText(this, message, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void updateFlowerCount(int count, int currentIndex) {
		cacheCount = Pair.create(count, currentIndex);
		uploadProgressDialog.setMessage("红花总数:" + count + "/已上传" + currentIndex);
		if (!uploadProgressDialog.isShowing())
			uploadProgressDialog.show();
	}

	@Override
	protected void onDestroy() {
		if (uploadProgressDialog.isShowing())
			uploadProgressDialog.dismiss();

		RxBluetooth.close();
		super.onDestroy();
	}

	@Override
	public void getFlower(final long time, final int teacherId,
	                      int babyId, int type) {
		FlowerProvider
				.save(getContentResolver(),
						time,
						teacherId,
						babyId,
						type);
		// Example: with a total of 3, successive calls see currentIndex 1, 2, then 3; the first
		// two request the next record and update progress, the third closes the dialog.
		int currentIndex = cacheCount.second + 1;
		if (cacheCount.first != currentIndex) {
			getPresenter().getNextFlower();
			updateFlowerCount(cacheCount.first, currentIndex);
		} else
			uploadProgressDialog.dismiss();

		// Started after every saved record, not only after the last one.
		startService(new Intent(getContext(), UploadFlowerService.class));
	}
}
