/*
 * Presenter that posts a reply. It first uploads any photos, then sends the comment, the image
 * addresses and the target ids in one request, with a loading modal shown for the whole chain.
 */
package com.quaritor.teacher.activity.dynamic;

import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.ReturnObject;
import com.quaritor.android.net.service.DynamicService;
import com.quaritor.android.net.upload.image.UploadImageKit;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class DynamicReplyPresenter extends JPresenter<DynamicReplyView> {
    protected DynamicReplyPresenter(DynamicReplyView mvpView) {
        super(mvpView);
    }

    public void replyDynamic(final String comment, final List<IPhoto> photos, final Dynamic dynamic, final Reply reply){

        getMvpView().showLoadingModal();

        // isEmpty emits one boolean. If true, an empty list is passed on and the upload is
        // skipped. Otherwise each photo is uploaded and buffer(photos.size()) gathers the uploaded
        // strings into one list, so 3 photos give one list of 3. Because flatMap merges results as
        // they arrive, that list may not follow the photo order.
        Subscription subscription = Observable.from(photos).isEmpty()
                .flatMap(new Func1<Boolean, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(Boolean aBoolean) {
                        return aBoolean ? Observable.just(Collections.<String>emptyList())
                                : Observable.from(photos).flatMap(new Func1<IPhoto, Observable<String>>() {
                            @Override
                            public Observable<String> call(IPhoto iPhoto) {
                                return UploadImageKit.getInstance().uploadDynamic(iPhoto.getImageUrl());
                            }
                        }).buffer(photos.size());
                    }
                })
                .flatMap(new Func1<List<String>, Observable<ReturnObject>>() {
                    @Override
                    public Observable<ReturnObject> call(List<String> strings) {

                        // A null reply is sent as reply id 0, making the reply target the Dynamic
                        // itself.
                        return DynamicService.replyDynamic(dynamic.id,reply != null?reply.id:0,strings.toArray(new String[0]),comment);
                    }
                }).subscribe(new HttpSubscriber<ReturnObject>() {
                    @Override
                    protected void onSuccess(ReturnObject returnObject) {
                        getMvpView().onPostSuccess(returnObject);

                        // The loading modal opened at the start is closed on both the success path
                        // and the API-error path.
                        getMvpView().dismissLoadingModal();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().showErrorToast(e.toString());

                        getMvpView().dismissLoadingModal();
                    }
                });

        subscriptions.add(subscription);
    }
}
