/*
 * Loads an exam's questions and submits answers through ExamService. Each request shows the view's
 * loading modal first and dismisses it on success or API error. A success goes on to onGetExamInfo
 * or onGetExamResult, while an API error only closes the modal and tells the view nothing.
 */
package com.quaritor.teacher.activity.live.exam;

import com.quaritor.android.net.modal.ExamInfo;
import com.quaritor.android.net.modal.ExamResult;
import com.quaritor.android.net.service.ExamService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

public class ExamPresenter extends JPresenter<ExamView> {


    protected ExamPresenter(ExamView mvpView) {
        super(mvpView);
    }

    /**
     * 获取试卷下的题目
     */
    public void getQuestionsByExamId(int examId) {
        getMvpView().showLoadingModal();
        ExamService.getQuestionsByExamId(examId).subscribe(new HttpSubscriber<ExamInfo>() {
            @Override
            protected void onSuccess(ExamInfo examInfo) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetExamInfo(examInfo);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * 提交答案
     */
    public void commitExam(String examInfoString) {
        // Takes the exam already serialized to JSON by the caller and passes the returned result
        // to onGetExamResult.
        getMvpView().showLoadingModal();
        ExamService.commitExam(examInfoString).subscribe(new HttpSubscriber<ExamResult>() {
            @Override
            protected void onSuccess(ExamResult examResult) {
                getMvpView().dismissLoadingModal();
                getMvpView().onGetExamResult(examResult);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().dismissLoadingModal();
            }
        });
    }
}
