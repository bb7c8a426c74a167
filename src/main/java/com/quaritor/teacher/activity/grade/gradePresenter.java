/*
 * Fetches grade data for a gradeView. Each method subscribes to a GradeService call and forwards
 * the result to the matching view callback, or passes the ApiException message to onFailed. Every
 * Subscription is added to the subscriptions collection inherited from JPresenter.
 */
package com.quaritor.teacher.activity.grade;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.service.GradeService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class gradePresenter extends JPresenter<gradeView> {
    public gradePresenter(gradeView mvpView) {
        super(mvpView);

    }

    public void getClassList () {
        Subscription subscription = GradeService.getGradeList()
                .subscribe(new HttpSubscriber<List<Grade>>() {
                    @Override
                    protected void onSuccess(List<Grade> gradeList) {
                        getMvpView().onSuccessGetGread(gradeList);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        // Stores the Subscription in the inherited collection rather than dropping it.
        this.subscriptions.add(subscription);
    }

    /**
     * The argument is a grade id, as passed from babyListActivity; the babies arrive at
     * onSuccessGetBaby and errors at onFailed.
     */
    public void getClassBaby(int gradeId){
        Subscription subscription = GradeService.getBabyList(gradeId)
                .subscribe(new HttpSubscriber<List<Baby>>() {


                    @Override
                    protected void onSuccess(List<Baby> babies) {
                        getMvpView().onSuccessGetBaby(babies);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        this.subscriptions.add(subscription);
    }

}
