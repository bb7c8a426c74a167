/*
 * Presenter of the parents' assessment screen: the parents' ratings of the logged-in teacher in the
 * month of a date, handed to TeacherAssessView.onSuccess, or the error message to onFailed.
 */
package com.quaritor.teacher.activity.userDetail;

import com.quaritor.android.net.modal.TeacherAssess;
import com.quaritor.android.net.service.UserDetailService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import rx.Subscription;

public class TeacherAssessPresenter extends JPresenter<TeacherAssessView> {

    public TeacherAssessPresenter(TeacherAssessView mvpView) {
        super(mvpView);
    }

    /**
     * 家长评价，date 为 "yyyy-MM-dd"
     */
    public void getPatentAssess(String date) {
        Subscription subscription = UserDetailService.getPatentAssess(date).subscribe(new HttpSubscriber<TeacherAssess>() {
            @Override
            protected void onSuccess(TeacherAssess teacherAssess) {
                getMvpView().onSuccess(teacherAssess);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
}
