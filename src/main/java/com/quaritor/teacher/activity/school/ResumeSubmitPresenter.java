/*
 * Runs the two resume requests for ResumeSubmitView: getResume loads the saved resume, and
 * postResume submits one to a school id. Each method subscribes an HttpSubscriber to a
 * ResumeService call and stores the Subscription in the inherited subscriptions collection.
 * Results go to onGetResumeSuccess or onPostResumeSuccess. API errors from either request go to
 * the single onFailed callback with the exception message.
 */
package com.quaritor.teacher.activity.school;

import com.quaritor.android.net.exception.ApiException;
import com.quaritor.android.net.modal.Resume;
import com.quaritor.android.net.service.ResumeService;
import com.quaritor.android.net.subscriber.HttpSubscriber;
import com.quaritor.android.ui.base.JPresenter;

import rx.Subscription;

public class ResumeSubmitPresenter extends JPresenter<ResumeSubmitView> {
    protected ResumeSubmitPresenter(ResumeSubmitView mvpView) {
        super(mvpView);
    }

    public void getResume() {
        Subscription sub = ResumeService.getResume()
                .subscribe(new HttpSubscriber<Resume>() {
                    @Override
                    protected void onSuccess(Resume resume) {
                        getMvpView().onGetResumeSuccess(resume);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(sub);
    }

    /**
     * The server response has no body, so success is signalled to the view without data.
     */
    public void postResume(int schoolId, Resume resume) {
        Subscription sub = ResumeService.postResume(schoolId, resume)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onPostResumeSuccess();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(sub);
    }
}
