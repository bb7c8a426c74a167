/*
 * Logs in with mobile and password; the user the server answers is kept in HttpCache as the
 * login user, and whether the account has filled in its profile is remembered in AppCache.
 */
package com.quaritor.teacher.activity.login;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.UserService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.AppCache;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import rx.Subscription;

public class LoginPresenter extends JPresenter<LoginView> {

    public LoginPresenter(LoginView mvpView) {
        super(mvpView);
    }

    public void login(String mobile, String password) {
        getMvpView().showLoadingModal();
        Subscription subscription = UserService.login(mobile, password).subscribe(new HttpSubscriber<User>() {
            @Override
            protected void onSuccess(User user) {
                HttpCache.getInstance().setLoginUser(user);
                AppCache.setAccountInit(user.getAddress() != null && user.getAddress().areaId != 0);
                getMvpView().dismissLoadingModal();
                getMvpView().onLoginSuccess(user);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
}
