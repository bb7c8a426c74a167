/*
 * Callbacks AttendingPresenter uses to report the device lookup, connection, device messages,
 * volume results and error or status text to the attending screen.
 */
package com.quaritor.teacher.activity.bluetooth;

import com.quaritor.android.ui.base.JMvpView;
import com.quaritor.core.bluetooth.base.BlueToothDevice;
import com.quaritor.core.bluetooth.message.BaseMessage;

public interface AttendingView extends JMvpView {

    void onError(String error);

    void getDeviceInfo(BlueToothDevice device);

    void onMessage(BaseMessage message);

    void onConnected();

    void onDisConnect();

    void onVoiceSuccess();

    void onVoiceFail();
}
