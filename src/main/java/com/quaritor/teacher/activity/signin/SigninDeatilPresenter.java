/*
 * Presenter of a baby's sign-in records: reads them (SigninDeatilView.onSuccess) and records the
 * baby's arrival entered by a teacher (onSuccessUpdate); errors go to onFailed.
 */
package com.quaritor.teacher.activity.signin;

import com.quaritor.android.net.modal.SignDetail;
import com.quaritor.android.net.service.SignInService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class SigninDeatilPresenter extends JPresenter<SigninDeatilView> {

    public SigninDeatilPresenter(SigninDeatilView mvpView) {
        super(mvpView);
    }

    /**
     * 宝宝的签到记录
     */
    public void getSignDetail(int babyId) {
        // HttpSubscriber routes the reply either to onSuccess with the records or to onApiError
        // with the failure.
        Subscription subscription = SignInService.getSignDetail(babyId).subscribe(new HttpSubscriber<List<SignDetail>>() {
            @Override
            protected void onSuccess(List<SignDetail> signDetails) {
                getMvpView().onSuccess(signDetails);
            }

            @Override
            protected void onApiError(ApiException e) {
                // The records load shows no modal, so an error only calls onFailed, which in
                // SignInActivity is a toast.
                getMvpView().onFailed(e.getMessage());
            }
        });
        // Kept in the presenter's inherited subscriptions collection together with the other
        // requests.
        subscriptions.add(subscription);
    }

    /**
     * 老师代宝宝签到，dataTime 为 "yyyy-MM-dd HH:mm:ss"
     */
    public void addSignIn(int babyId, String dataTime) {
        // The modal goes up before the request, and both branches below dismiss it before calling
        // the view.
        getMvpView().showLoadingModal();
        Subscription subscription = SignInService.addSignIn(babyId, dataTime).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().dismissLoadingModal();
                // Dismissing first means the view's follow-up, in SignInActivity a toast and a
                // reload of the records, starts with the modal gone.
                getMvpView().onSuccessUpdate();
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
