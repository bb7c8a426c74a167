/*
 * Runs the three activity requests from ActiveService for an ActiveView. Each method shows the
 * view's loading modal, subscribes an HttpSubscriber, and dismisses the modal on both success and
 * API error. Only success reaches the view. Both list requests report through onGetActiveList, so
 * a view cannot tell them apart by callback.
 */
package com.quaritor.teacher.activity.live.active;

import com.quaritor.android.net.modal.Active;
import com.quaritor.android.net.service.ActiveService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

public class ActivePresenter extends JPresenter<ActiveView> {
    /**
     * Protected, so only code in this package, such as the activities here, can create one.
     */
    protected ActivePresenter(ActiveView mvpView) {
        super(mvpView);
    }

    public void getActiveList() {
        getMvpView().showLoadingModal();
        ActiveService.getActiveList().subscribe(new HttpSubscriber<List<Active>>() {
            @Override
            protected void onSuccess(List<Active> activeList) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetActiveList(activeList);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * page is passed to the service as given; the callers here number pages from 1.
     */
    public void getMyActiveList(int page) {
        getMvpView().showLoadingModal();
        ActiveService.getMyActiveList(page).subscribe(new HttpSubscriber<List<Active>>() {
            @Override
            protected void onSuccess(List<Active> activeList) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetActiveList(activeList);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * On success the returned Active goes to onSuccessSigin, and its status field decides the next
     * step in the form screen.
     */
    public void signActive(String name, String mobile, String id) {
        getMvpView().showLoadingModal();
        ActiveService.signActive(name, mobile, id).subscribe(new HttpSubscriber<Active>() {
            @Override
            protected void onSuccess(Active active) {
                getMvpView().dismissLoadingModal();
                getMvpView().onSuccessSigin(active);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }
}
