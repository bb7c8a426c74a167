/*
 * Turns check-screen actions into CheckService requests: fetching paged monthly or yearly
 * assessments and paged dynamics, and passing or deleting a single assessment or dynamic by id.
 * Each method subscribes to the service observable with an HttpSubscriber. On success it calls the
 * matching checkView callback; on an API error it passes the error's message to onFailed. Every
 * subscription is added to the inherited subscriptions collection. All four pass/delete actions
 * report through the same argument-less onSuccess, so the view cannot tell from that callback
 * which action finished.
 */
package com.quaritor.teacher.activity.check;

import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.service.CheckService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class checkPresenter extends JPresenter<checkView> {


    public checkPresenter(checkView mvpView) {
        super(mvpView);
    }

    /**
     * Fetches one page of monthly assessments. The second argument 0 is what separates this
     * request from the yearly one, which passes 1 to the same service call.
     */
    public void getCheckAssessMonth(int page) {
        Subscription subscription = CheckService.getCheckAssess(page,0).subscribe(new HttpSubscriber<List<Assess>>() {
            @Override
            protected void onSuccess(List<Assess> assesses) {
                getMvpView().onSuccessGetAssessMonth(assesses);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        // Kept in the inherited collection together with every other request this presenter
        // starts.
        subscriptions.add(subscription);
    }

    /**
     * Same request as the monthly one with type 1, and the list goes to onSuccessGetAssessYear
     * instead.
     */
    public void getCheckAssessYear(int page) {
        Subscription subscription = CheckService.getCheckAssess(page,1).subscribe(new HttpSubscriber<List<Assess>>() {
            @Override
            protected void onSuccess(List<Assess> assesses) {
                getMvpView().onSuccessGetAssessYear(assesses);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    public void deleteAssess(int id) {
        // The Void result carries nothing; only completion matters, and it is reported through the
        // shared onSuccess.
        Subscription subscription = CheckService.deleteAssess(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    public void passAssess(int id) {
        Subscription subscription = CheckService.passAssess(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    /**
     * Dynamics are paged like assessments but have no month/year switch.
     */
    public void getCheckDynamic(int page) {
        Subscription subscription = CheckService.getCheckDynamic(page).subscribe(new HttpSubscriber<List<Dynamic>>() {
            @Override
            protected void onSuccess(List<Dynamic> dynamics) {
                getMvpView().onSuccessGetDynamic(dynamics);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    /**
     * Pass and delete for dynamics mirror passAssess and deleteAssess, differing only in the
     * service call.
     */
    public void passCheckDynamic(int id) {
        Subscription subscription = CheckService.passCheckDynamic(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    public void deleteCheckDynamic(int id) {
        Subscription subscription = CheckService.deleteCheckDynamic(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
}
