/*
 * Posts a new message: it shows a loading modal, uploads each selected photo, and gathers the
 * upload results into one list. It then calls MessageService.createMessage with the text, those
 * results, the type, the display value and the ids of the selected grades. On success the view
 * gets onPostSuccess; on an API error it gets a toast. In both of these outcomes the modal is
 * dismissed. The subscription goes into the inherited subscriptions collection.
 */
package com.quaritor.teacher.activity.custom;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.service.MessageService;
import com.quaritor.android.net.upload.image.UploadImageKit;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.common.media.picker.model.IPhoto;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

/**
 * Message Presenter
 */
public class NewMessagePresenter extends JPresenter<NewMessageView> {

    public NewMessagePresenter(NewMessageView mvpView) {
        super(mvpView);
    }

    public void postMessage(final String comment, final ArrayList<IPhoto> photos, final int type, final int display, final ArrayList<Grade> selectedGrade) {
        getMvpView().showLoadingModal();
        // isEmpty emits a single Boolean, so the chain below runs once whether or not any photos
        // were picked.
        Subscription sub = Observable.from(photos).isEmpty()
                .flatMap(new Func1<Boolean, Observable<List<String>>>() {
                    @Override
                    public Observable<List<String>> call(Boolean aBoolean) {
                        // With no photos an empty list is passed on, so createMessage still runs.
                        // Otherwise flatMap uploads every photo, and buffer(photos.size()) gathers
                        // all upload results into one list before continuing.
                        return aBoolean ? Observable.just(Collections.<String>emptyList()) :
                                Observable.from(photos)
                                        .flatMap(new Func1<IPhoto, Observable<String>>() {
                                            @Override
                                            public Observable<String> call(IPhoto iPhoto) {
                                                return UploadImageKit.getInstance().uploadMessage(iPhoto.getImageUrl());
                                            }
                                        }).buffer(photos.size());
                    }
                }).flatMap(new Func1<List<String>, Observable<Void>>() {
                            @Override
                            public Observable<Void> call(List<String> strings) {
                                // Each selected grade is mapped to its id in selection order; an
                                // empty selection sends an empty array.
                                int classId[]= new int[selectedGrade.size()];
                                for(int i =0;i<selectedGrade.size();i++){
                                    classId[i] =selectedGrade.get(i).id;
                                }
                                // The uploaded results are converted to the String array that
                                // createMessage takes.
                                return MessageService.createMessage(comment, strings.toArray(new String[0]), type, display,classId);
                            }

                        }
                ).subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onPostSuccess();
                        getMvpView().dismissLoadingModal();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        // The toast text is the exception's toString. The modal is dismissed
                        // afterwards, so the screen is not left blocked.
                        getMvpView().showErrorToast(e.toString());
                        getMvpView().dismissLoadingModal();
                    }
                });
        subscriptions.add(sub);
    }
}
