/*
 * Logs in with mobile and password, then to the IM server with the IM account the backend gave
 * the user; the user is kept in HttpCache as the login user, and whether the account has filled
 * in its profile is remembered in AppCache.
 */
package com.quaritor.teacher.activity.login;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.UserService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.android.ui.im.IMKit;
import com.quaritor.core.AppCache;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class LoginPresenter extends JPresenter<LoginView> {

    public LoginPresenter(LoginView mvpView) {
        super(mvpView);
    }

    public void login(String mobile, String password) {
        getMvpView().showLoadingModal();
        Subscription subscription = UserService.login(mobile, password).concatMap(new Func1<User, Observable<User>>() {
            @Override
            public Observable<User> call(final User user) {
                return IMKit.getInstance().login(user.getImInfo()).map(new Func1<Boolean, User>() {
                    @Override
                    public User call(Boolean logged) {
                        return user;
                    }
                });
            }
        }).subscribe(new HttpSubscriber<User>() {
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
