/*
 * Drives device scanning and a three-step bind for the Bluetooth screen, reporting to a
 * BluetoothView. bound starts the chain: validateDevice checks the chosen device over Bluetooth,
 * boundNet then registers its classic address with the server, and boundDevice finally writes the
 * logged-in user's logicId to the device. Each step runs only after the previous one succeeds, and
 * a failure ends the chain with onDeviceBoundFail. startScan forwards every device the scan emits
 * to the view, and closeBluetooth releases the connection.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.os.Build;
import android.util.Log;

import com.quaritor.android.net.service.MagicDeviceService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.core.bluetooth.base.BlueToothDevice;
import com.quaritor.core.bluetooth.base.DeviceInvalidException;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.core.userinfo.AppUserInfoHelper;

import java.util.concurrent.TimeoutException;

import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BluetoothPresenter extends JPresenter<BluetoothView> {

	private static final String TAG = "BluetoothPresenter";

	protected BluetoothPresenter(BluetoothView mvpView) {
		super(mvpView);
	}

	public void closeBluetooth() {
		RxBluetooth.close();
	}

	public void startScan() {
		subscriptions.add(RxBluetooth
				.ScanDevice()
				.subscribe(new Subscriber<BlueToothDevice>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(BlueToothDevice lkCoachBlueToothDevice) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						}

						getMvpView().onDeviceFound(lkCoachBlueToothDevice);
					}
				}));
	}

	/**
	 * Maps outcomes to messages: a false result gives the generic failure text,
	 * DeviceInvalidException the wrong-device text, TimeoutException the timeout text, and
	 * anything else the exception's own message.
	 */
	private void validateDevice(final BlueToothDevice device) {
		subscriptions.add(RxBluetooth
				.validateDevice(device)
				.subscribe(new SingleSubscriber<Boolean>() {
					@Override
					public void onSuccess(Boolean value) {
						Log.e(TAG, "validateDevice: " + value);
						if (value)
							boundNet(device);
						else
							getMvpView().onDeviceBoundFail("绑定失败");
					}

					@Override
					public void onError(Throwable error) {
						error.printStackTrace();
						if (error instanceof DeviceInvalidException)
							getMvpView().onDeviceBoundFail("设备选择错误");
						else if (error instanceof TimeoutException)
							getMvpView().onDeviceBoundFail("等待指令超时");
						else
							getMvpView().onDeviceBoundFail(
									error.getMessage());
					}
				}));
	}

	private void boundNet(final BlueToothDevice device) {
		subscriptions.add(MagicDeviceService
				.bindDevice(device.getClassicAddress())
				.subscribe(new HttpSubscriber<Void>() {
					@Override
					protected void onSuccess(Void aVoid) {
						Log.e(TAG, "boundNet: ");
						// The device is only told about the teacher after the server has accepted
						// the binding.
						boundDevice(device);
					}

					@Override
					protected void onApiError(ApiException e) {
						e.printStackTrace();
						getMvpView().onDeviceBoundFail(e.getMessage());
					}
				}));
	}

	private void boundDevice(final BlueToothDevice device) {
		// Reads logicId from the current login user at call time, so a user must be logged in.
		subscriptions.add(RxBluetooth
				.boundTeacher(
						AppUserInfoHelper.getLoginUser().logicId)
				.subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SingleSubscriber<Boolean>() {
					@Override
					public void onSuccess(Boolean value) {
						Log.e(TAG, "boundDevice: " + value);
						if (value)
							getMvpView().onDeviceBoundSuccess();
						else
							getMvpView()
									.onDeviceBoundFail("绑定失败");
					}

					@Override
					public void onError(Throwable error) {
						error.printStackTrace();
						if (error instanceof TimeoutException)
							getMvpView().onDeviceBoundFail("等待指令超时");
						else
							getMvpView().onDeviceBoundFail(error.getMessage());
					}
				}));
	}

	public void bound(BlueToothDevice device) {
		validateDevice(device);
	}
}
