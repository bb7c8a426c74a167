/*
 * Runs RechargeService requests for a RechargeView: reading the balance, adding to it by card
 * number, and paying for a video. Each call shows a loading modal first and dismisses it on
 * success or on an API error; only success reaches the view.
 */
package com.quaritor.teacher.activity.live;

import com.quaritor.android.net.modal.Balance;
import com.quaritor.android.net.service.RechargeService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

public class RechargePresenter extends JPresenter<RechargeView> {

    protected RechargePresenter(RechargeView mvpView) {
        super(mvpView);
    }

    public void getBalance() {
        getMvpView().showLoadingModal();
        RechargeService.getBalance().subscribe(new HttpSubscriber<Balance>() {
            @Override
            protected void onSuccess(Balance data) {
                getMvpView().dismissLoadingModal();
                getMvpView().getBalance(data);
            }

            @Override
            protected void onApiError(ApiException e) {
                // Errors only close the modal; onErrors is never called from this class.
                getMvpView().dismissLoadingModal();
            }
        });
    }

    public void addBalance(String card_no) {
        getMvpView().showLoadingModal();
        // Success is reported through the view's onSuccess, the same callback payBalance uses, so
        // the view cannot tell which request finished.
        RechargeService.addBalance(card_no).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void data) {
                getMvpView().dismissLoadingModal();
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    public void payBalance(int video_id) {
        getMvpView().showLoadingModal();
        RechargeService.payBalance(video_id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void data) {
                getMvpView().dismissLoadingModal();
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }
}
