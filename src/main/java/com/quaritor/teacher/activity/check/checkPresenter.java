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

    public void getCheckAssessMonth(int type) {
        Subscription subscription = CheckService.getCheckAssess(type,0).subscribe(new HttpSubscriber<List<Assess>>() {
            @Override
            protected void onSuccess(List<Assess> countResult) {
                getMvpView().onSuccessGetAssessMonth(countResult);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    public void getCheckAssessYear(int type) {
        Subscription subscription = CheckService.getCheckAssess(type,1).subscribe(new HttpSubscriber<List<Assess>>() {
            @Override
            protected void onSuccess(List<Assess> countResult) {
                getMvpView().onSuccessGetAssessYear(countResult);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    public void deleteAssess(int id) {
        Subscription subscription = CheckService.deleteAssess(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void s) {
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
            protected void onSuccess(Void s) {
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    public void getCheckDynamic(int type) {
        Subscription subscription = CheckService.getCheckDynamic(type).subscribe(new HttpSubscriber<List<Dynamic>>() {
            @Override
            protected void onSuccess(List<Dynamic> countResult) {
                getMvpView().onSuccessGetDynamic(countResult);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    public void passCheckDynamic(int type) {
        Subscription subscription = CheckService.passCheckDynamic(type).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void s) {
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    public void deleteCheckDynamic(int type) {
        Subscription subscription = CheckService.deleteCheckDynamic(type).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void s) {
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
