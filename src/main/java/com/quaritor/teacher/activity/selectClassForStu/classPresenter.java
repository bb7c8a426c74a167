/*
 * Fetches the class list from MedicineService and passes either the list or the API error message
 * to a selectClassView. Each request's Subscription is added to the inherited subscriptions
 * collection.
 */
package com.quaritor.teacher.activity.selectClassForStu;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.service.MedicineService;
import com.quaritor.core.base.BasePresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class classPresenter extends BasePresenter<selectClassView> {
    public classPresenter(selectClassView selectClassView) {
        super(selectClassView);
    }
    public void getClassList() {
        // The HttpSubscriber sends success to onSuccessGetGread and API errors to onFailed with
        // the exception message.
        Subscription subscription = MedicineService.getClassList()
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
        // Kept together with every other request this presenter starts, in the collection
        // inherited from BasePresenter.
        subscriptions.add(subscription);
    }

    /**
     * Takes a classId and reports its result through the same view callbacks as getClassList.
     */
    public void getStudentList(int classId) {
        Subscription subscription = MedicineService.getClassList()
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
        subscriptions.add(subscription);
    }

}
