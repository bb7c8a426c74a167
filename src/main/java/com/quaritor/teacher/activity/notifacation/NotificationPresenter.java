/*
 * Fetches the system notification from NatificationService and passes it to the view through
 * onGetNotification.
 */
package com.quaritor.teacher.activity.notifacation;

import com.quaritor.android.net.modal.SystemNotification;
import com.quaritor.android.net.service.NatificationService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

public class NotificationPresenter extends JPresenter<NotificationView>{
    public NotificationPresenter(NotificationView mvpView) {
        super(mvpView);
    }

    public  void getNotification(){
        // On success the result goes straight to onGetNotification; API errors are dropped, so the
        // view hears nothing when the request fails.
        NatificationService.getNotification().subscribe(new HttpSubscriber<SystemNotification>() {
            @Override
            protected void onSuccess(SystemNotification systemNotification) {
                getMvpView().onGetNotification(systemNotification);
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }
}
