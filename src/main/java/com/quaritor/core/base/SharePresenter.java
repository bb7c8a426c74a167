/*
 * Fetches share data for an image and records completed shares, passing each outcome back to its
 * ShareView. Every request's subscription is added to subscriptions.
 */
package com.quaritor.core.base;

import com.quaritor.android.net.modal.Share;
import com.quaritor.android.net.service.DynamicService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

public class SharePresenter extends JPresenter<ShareView> {
    protected SharePresenter(ShareView mvpView) {
        super(mvpView);
    }

    /**
     * url is never sent to the server; it is only captured and handed back together with the
     * returned Share.
     */
    public void getShareUrl(int dynamicId, String imgKey, final String url) {
        subscriptions.add(DynamicService.getShareUrl(dynamicId,imgKey).subscribe(new HttpSubscriber<Share>() {
            @Override
            protected void onSuccess(Share share) {
                getMvpView().onGetUrl(share,url);
            }

            @Override
            protected void onApiError(ApiException e) {
                // API errors reach the view only as a toast showing the error message.
                getMvpView().showErrorToast(e.getMessage());
            }
        }));
    }

    /**
     * Called after a share completes; on success it only notifies the view through PostFinish.
     */
    public void PostShareSuccess(int id) {
        subscriptions.add(DynamicService.postShareSuccess(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().PostFinish();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
            }
        }));
    }
}
