/*
 * Turns the four nearby searches into network calls through NearService and reports back to the
 * attached view. Each method subscribes to the service's observable, sends an API error's message
 * to onFailed and the resulting user or school list to onSuccess, and keeps the subscription in
 * the inherited subscriptions collection. The view receives both kinds of list through the same
 * raw onSuccess, so the caller must have asked for the kind it expects.
 */
package com.quaritor.teacher.activity.near;

import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.modal.Near;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.NearService;
import com.quaritor.android.net.subscriber.HttpSubscriber;
import com.quaritor.core.base.BasePresenter;

import java.util.List;

import rx.Subscription;

public class nearPresenter extends BasePresenter<nearView> {

    public nearPresenter(nearView nearView) {
        super(nearView);
    }

    public void getNearPerson(Near near){
        // The Near carries the longitude, latitude and seachType built from the location fix.
        Subscription subscription = NearService.getNearPerson(near).subscribe(new HttpSubscriber<List<User>>() {
            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }

            @Override
            protected void onSuccess(List<User> users) {
                getMvpView().onSuccess(users);
            }
        });
        // Added to the inherited collection together with every other request this presenter
        // starts.
        subscriptions.add(subscription);
    }


    public void getCityPerson(String type){
        // City searches take only the seachType string, with no coordinates.
        Subscription subscription = NearService.getCityPerson(type).subscribe(new HttpSubscriber<List<User>>() {
            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }

            @Override
            protected void onSuccess(List<User> users) {
                getMvpView().onSuccess(users);
            }
        });
        subscriptions.add(subscription);
    }


    public void getNearSchool(Near near){
        // School results go through the same view callbacks as people, so the view decides how to
        // cast them.
        Subscription subscription = NearService.getNearSchool(near).subscribe(new HttpSubscriber<List<School>>() {
            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }

            @Override
            protected void onSuccess(List<School> schools) {
                getMvpView().onSuccess(schools);
            }
        });
        subscriptions.add(subscription);
    }


    public void getCitySchool(String type){
        Subscription subscription = NearService.getCitySchool(type).subscribe(new HttpSubscriber<List<School>>() {
            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }

            @Override
            protected void onSuccess(List<School> schools) {
                getMvpView().onSuccess(schools);
            }
        });
        subscriptions.add(subscription);
    }


}
