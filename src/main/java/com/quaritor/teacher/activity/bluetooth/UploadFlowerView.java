/*
 * Callbacks through which the upload presenter hands the screen the device, toast messages,
 * progress and each flower record.
 */
package com.quaritor.teacher.activity.bluetooth;

import com.quaritor.android.ui.base.JMvpView;
import com.quaritor.core.bluetooth.base.BlueToothDevice;

public interface UploadFlowerView extends JMvpView {
	void getDeviceInfo(BlueToothDevice deviceInfo);

	void onError(String message);

	void updateFlowerCount(int count, int currentIndex);

	void getFlower(long time, int teacherId, int babyId, int type);
}
