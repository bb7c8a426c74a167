/*
 * Binds a baby in two steps. The card is first bound over RxBluetooth, and only if that succeeds
 * is the binding recorded through MagicDeviceService. A failure in either step reaches the view
 * through onBindError. getBabyList loads the list for the view.
 */
package com.quaritor.teacher.activity.bluetooth;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.service.MagicDeviceService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.bluetooth.RxBluetooth;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.SingleSubscriber;

public class BabyBoundPresenter extends JPresenter<BabyBoundView> {
    protected BabyBoundPresenter(BabyBoundView mvpView) {
        super(mvpView);
    }

    public void BoundBaby(final int babyId) {
        // babyId is final so the success callback can pass it to the server step. The server step
        // is never reached if the device step fails or the card is not written.
        subscriptions.add(RxBluetooth.boundBaby(babyId).subscribe(new SingleSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean value) {
                if (value)
                    bindBaby(babyId);
                else
                    getMvpView().onBindError("绑定失败");
            }

            @Override
            public void onError(Throwable error) {
                error.printStackTrace();
                getMvpView().onBindError(error.getMessage());
            }
        }));
    }

    private void bindBaby(int babyId) {
        subscriptions.add(MagicDeviceService.bindBaby(babyId).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().onBindSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                e.printStackTrace();
                getMvpView().onBindError(e.getMessage());
            }
        }));
    }

    public void getBabyList() {
        MagicDeviceService.getBabyBoundList().subscribe(new HttpSubscriber<List<Baby>>() {
            @Override
            protected void onSuccess(List<Baby> babies) {
                getMvpView().updateBabyList(babies);
            }

            // List-load API errors are dropped, so the view keeps whatever list it already shows.
            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }
}
