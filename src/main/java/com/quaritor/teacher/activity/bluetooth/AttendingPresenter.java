/*
 * Drives the bluetooth session for AttendingView through RxBluetooth and MagicDeviceService.
 * getDevice fetches the device info from the server. tryConnect validates the device and, on
 * success, opens two subscriptions: one to connection state and one to incoming messages. Every
 * result goes to a view callback and the device is not kept here, so the caller must hold it and
 * pass it back to reconnect.
 */
package com.quaritor.teacher.activity.bluetooth;

import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.core.bluetooth.base.BlueToothDevice;
import com.quaritor.core.bluetooth.base.State;
import com.quaritor.core.bluetooth.message.BaseMessage;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.service.MagicDeviceService;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import rx.SingleSubscriber;
import rx.Subscriber;

public class AttendingPresenter extends JPresenter<AttendingView> {

    protected AttendingPresenter(AttendingView mvpView) {
        super(mvpView);
    }


    /**
     * progress is the seek bar value, 0 to 0x1F. Both success and failure reach the view, and a
     * failure also passes its error text to onError.
     */
    public void setVolume(int progress) {
        subscriptions.add(RxBluetooth.setVolume(progress).subscribe(new SingleSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                getMvpView().onVoiceSuccess();
            }

            @Override
            public void onError(Throwable error) {
                getMvpView().onVoiceFail();
                getMvpView().onError(error.getMessage());
            }
        }));
    }

    /**
     * Only API errors are passed to the view; any other failure is left to HttpSubscriber's own
     * handling.
     */
    public void getDevice() {
        MagicDeviceService.getDeviceInfo().subscribe(new HttpSubscriber<BlueToothDevice>() {
            @Override
            protected void onSuccess(BlueToothDevice device) {
                getMvpView().getDeviceInfo(device);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onError(e.getMessage());
            }
        });
    }

    public void tryConnect(BlueToothDevice device) {
        subscriptions.add(RxBluetooth.validateDevice(device).subscribe(new SingleSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                if (!value) {
                    getMvpView().onError("连接失败");
                    return;
                }
                // A success notice also goes through onError, so the view's onError receives both
                // real errors and this status text.
                getMvpView().onError("连接成功");
                getMvpView().onConnected();
                // The listeners start only after validation succeeds; each successful tryConnect
                // replaces the pair of subscriptions of the one before, and deatchView ends them.
                subscriptions.clear();
                listenState();
                listenMessage();
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                getMvpView().onError(error.getMessage());
            }
        }));
    }

    private void listenMessage() {
        subscriptions.add(RxBluetooth.listenMessage().subscribe(new Subscriber<BaseMessage>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // In RxJava an error ends this subscription, so no more messages arrive after it;
                // the error text goes to the view.
                getMvpView().onError( e.getMessage());
            }

            @Override
            public void onNext(BaseMessage message) {
                getMvpView().onMessage(message);
            }
        }));
    }

    private void listenState() {
        subscriptions.add(RxBluetooth.listen().subscribe(new Subscriber<State>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(State state) {
                // A lost connection reaches the view through onDisConnect; any other state other
                // than STATE_CONNECTED as a message through onError.
                switch (state) {
                    case STATE_CONNECTED:

                        break;
                    case STATE_DISCONNECTED:
                        getMvpView().onDisConnect();
                        break;
                    default:
                        getMvpView().onError("连接丢失");
                        break;
                }
            }
        }));

    }
}
