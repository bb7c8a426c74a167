/*
 * Talks to the device and the server for the flower upload screen. getDevice fetches the bound
 * device from the server, tryConnect validates it over Bluetooth, then getCacheCount reads how
 * many records are cached, reports that total with zero done, and reads the first record with
 * getCacheFlower. The view calls getNextFlower after saving each record, which sends the
 * next-record request and then reads the record with getCacheFlower.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.util.Log;

import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.core.bluetooth.base.BlueToothDevice;
import com.quaritor.core.bluetooth.message.BaseMessage;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.service.MagicDeviceService;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import rx.SingleSubscriber;

public class UploadFlowerPresenter extends JPresenter<UploadFlowerView> {

	private static final String TAG = "UploadFlowerPresenter";

	protected UploadFlowerPresenter(UploadFlowerView mvpView) {
		super(mvpView);
	}

	public void getNextFlower() {
		subscriptions.add(RxBluetooth
				.getNextCacheFlower()
				.subscribe(new SingleSubscriber<BaseMessage>() {
					@Override
					public void onSuccess(BaseMessage value) {
						Log.e(TAG, "onSuccess: " + value.toString());

						// The record itself is read by a separate request once the next-record
						// request succeeds.
						getCacheFlower();
					}

					@Override
					public void onError(Throwable error) {
						getMvpView().onError(error.getMessage());
					}
				}));
	}

	public void getCacheFlower() {
		subscriptions.add(RxBluetooth
				.getCacheFlower()
				.subscribe(new SingleSubscriber<BaseMessage>() {
					@Override
					public void onSuccess(BaseMessage value) {
						Log.e(TAG, "onSuccess: " + value.toString());

						getMvpView().getFlower(value.getTime(),
								value.getTeacherId(),
								value.getBabyId(),
								value.isRedFlower() ?
										0 : 1);
					}

					@Override
					public void onError(Throwable error) {
						getMvpView().onError(error.getMessage());
					}
				}));
	}

	public void getCacheCount() {
		subscriptions.add(RxBluetooth
				.getCacheFlowerCount()
				.subscribe(new SingleSubscriber<Integer>() {
					@Override
					public void onSuccess(Integer value) {
						Log.e(TAG, "onSuccess: " + value);
						// Zero records done yet; the view counts progress from this pair in
						// getFlower. With nothing cached there is nothing to read.
						if (value > 0) {
							getMvpView().updateFlowerCount(value, 0);
							getCacheFlower();
						} else
							getMvpView().onError("没有需要上传的红花");
					}

					@Override
					public void onError(Throwable error) {
						getMvpView().onError(error.getMessage());
					}
				}));
	}

	public void tryConnect(BlueToothDevice deviceInfo) {
		subscriptions.add(RxBluetooth
				.validateDevice(deviceInfo)
				.subscribe(new SingleSubscriber<Boolean>() {
					@Override
					public void onSuccess(Boolean value) {
						if (!value) {
							getMvpView().onError("连接失败");
							return;
						}
						// Reuses the view's toast method to announce the connection, not to report
						// an error.
						getMvpView().onError("连接成功");
						getCacheCount();
					}

					@Override
					public void onError(Throwable error) {
						error.printStackTrace();
						getMvpView().onError(error.getMessage());
					}
				}));
	}

	public void getDevice() {
		MagicDeviceService
				.getDeviceInfo()
				.subscribe(new HttpSubscriber<BlueToothDevice>() {
					@Override
					protected void onSuccess(BlueToothDevice info) {
						getMvpView().getDeviceInfo(info);
					}

					@Override
					protected void onApiError(ApiException e) {
						getMvpView().onError(e.getMessage());
					}
				});
	}
}
