/*
 * Fetches one page of payment log entries from LiveService and hands it to the view. A loading
 * modal is shown while the request runs.
 */
package com.quaritor.teacher.activity.live;

import com.quaritor.android.net.modal.PayLog;
import com.quaritor.android.net.service.LiveService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

public class PaylogPresenter extends JPresenter<PaylogView> {

    protected PaylogPresenter(PaylogView mvpView) {
        super(mvpView);
    }

    public void getPayLog(int page) {
        getMvpView().showLoadingModal();
        LiveService.getPayLog(page).subscribe(new HttpSubscriber<List<PayLog>>() {
            @Override
            protected void onSuccess(List<PayLog> data) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetPayLog(data);
            }

            @Override
            protected void onApiError(ApiException e) {
                // On an API error the modal closes but the view gets no callback, so its list
                // stays as it was.
                getMvpView().dismissLoadingModal();

            }
        });
    }

}
