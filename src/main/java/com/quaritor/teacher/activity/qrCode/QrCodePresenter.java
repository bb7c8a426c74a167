/*
 * Runs the QR-related QrCodeService requests and reports each result to a QrCodeView. Each method
 * subscribes an HttpSubscriber: onSuccess goes to the matching view callback, and onApiError
 * passes the exception message to onFailed. Every Subscription is added to the inherited
 * subscriptions collection alongside those of the other calls. Only inviteOk wraps its request in
 * a loading modal. The view tells results apart by overload: an Invite result selects one
 * onSuccessInvite, and a Void result selects the other.
 */
package com.quaritor.teacher.activity.qrCode;

import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.QrCodeService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import rx.Subscription;

/**
 * 二维码
 */

public class QrCodePresenter extends JPresenter<QrCodeView> {


    public QrCodePresenter(QrCodeView view) {
        super(view);
    }

    /**
     * Fetches a user by id and hands the returned User to onSuccessUserInfo.
     */
    public void getUserInfoById(int id) {
        Subscription subscription = QrCodeService.getUserInfoById(id)
                .subscribe(new HttpSubscriber<User>() {
                    @Override
                    protected void onSuccess(User user) {
                        getMvpView().onSuccessUserInfo(user);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        // The subscription is kept in the presenter's shared collection rather than discarded, so
        // it is held with those of the other requests.
        subscriptions.add(subscription);
    }


    public void inviteOk(int userId ,int classId) {
        // The modal is shown before the request starts, and both handlers below dismiss it after
        // notifying the view.
        getMvpView().showLoadingModal();
        Subscription subscription = QrCodeService.inviteOk(userId , classId)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        // The view is notified first. In the activities this shows a toast and
                        // calls finish(), and only then is the modal dismissed.
                        getMvpView().onSuccessInvite(aVoid);
                        getMvpView().dismissLoadingModal();
                    }
                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                        getMvpView().dismissLoadingModal();
                    }
                });
        subscriptions.add(subscription);
    }

    public void inviteForClass(int id) {
        Subscription subscription = QrCodeService.inviteForClass(id)
                .subscribe(new HttpSubscriber<Invite>() {
                    @Override
                    protected void onSuccess(Invite invite) {
                        // The Invite static type selects the onSuccessInvite(Invite) overload
                        // rather than the Void one.
                        getMvpView().onSuccessInvite(invite);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void sureInClass(int id) {
        Subscription subscription = QrCodeService.sureInClass(id)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        // This shares the Void overload with inviteOk, so a view receiving it
                        // cannot tell which of the two requests succeeded.
                        getMvpView().onSuccessInvite(aVoid);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }
}
