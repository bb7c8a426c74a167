/*
 * Presenter of a class's sign-in screen: today's babies of the class, split into not arrived and
 * arrived, handed to SigninView.onSuccess, or the error message to onFailed.
 */
package com.quaritor.teacher.activity.signin;

import com.quaritor.android.net.modal.SignGrade;
import com.quaritor.android.net.service.SignInService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import rx.Subscription;

public class SigninPresenter extends JPresenter<SigninView> {

    public SigninPresenter(SigninView mvpView) {
        super(mvpView);
    }

    /**
     * 班级今日签到情况
     */
    public void getSignGrade(int classId) {
        Subscription subscription = SignInService.getSignGrade(classId).subscribe(new HttpSubscriber<SignGrade>() {
            @Override
            protected void onSuccess(SignGrade signGrade) {
                getMvpView().onSuccess(signGrade);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
}
