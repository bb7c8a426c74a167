/*
 * Registers a new account with mobile and password.
 */
package com.quaritor.teacher.activity.register;

import com.quaritor.android.net.service.UserService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

public class registerPresenter extends JPresenter<registerView> {

    public registerPresenter(registerView mvpView) {
        super(mvpView);
    }

    public void register(String mobile, String password) {
        subscriptions.add(UserService.register(mobile, password).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        }));
    }
}
