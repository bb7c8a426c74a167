/*
 * Issues the recruitment-related requests for a RecruitView and routes each result back to it.
 * Every method subscribes an HttpSubscriber to one SchoolService call and adds the subscription to
 * the inherited subscriptions collection, so the presenter base class keeps track of each request.
 * The two URL fetches pass CommonContent.content to updateUrl. The two share-link fetches pass the
 * Share object to onGetShareUrl. The two share posts take a share id and report success as a
 * toast. API errors in all six methods go to showErrorToast with the exception message.
 */
package com.quaritor.teacher.activity.school;

import com.quaritor.android.net.modal.CommonContent;
import com.quaritor.android.net.modal.Share;
import com.quaritor.android.net.service.SchoolService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

public class RecruitPresenter extends JPresenter<RecruitView> {
    protected RecruitPresenter(RecruitView mvpView) {
        super(mvpView);
    }

    /**
     * Loads the page address, which arrives as the plain content string of a CommonContent rather
     * than as a dedicated field.
     */
    public void getRecruitSUrl(){
        subscriptions.add(SchoolService.getRecruitSUrl().subscribe(new HttpSubscriber<CommonContent>() {
            @Override
            protected void onSuccess(CommonContent commonContent) {
                getMvpView().updateUrl(commonContent.content);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
            }
        }));
    }

    public void getRecruitTUrl(){
        subscriptions.add(SchoolService.getRecruitTUrl().subscribe(new HttpSubscriber<CommonContent>() {
            @Override
            protected void onSuccess(CommonContent commonContent) {
                getMvpView().updateUrl(commonContent.content);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
            }
        }));
    }

    /**
     * Calls getShareStudentUrl and passes the Share result to onGetShareUrl whole, without
     * inspecting it here.
     */
    public void getRecruitSShareUrl(){
        subscriptions.add(SchoolService.getShareStudentUrl().subscribe(new HttpSubscriber<Share>() {
            @Override
            protected void onSuccess(Share share) {
                getMvpView().onGetShareUrl(share);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
            }
        }));
    }

    public void getRecruitTShareUrl(){
        subscriptions.add(SchoolService.getShareTeacherUrl().subscribe(new HttpSubscriber<Share>() {
            @Override
            protected void onSuccess(Share share) {
                getMvpView().onGetShareUrl(share);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
            }
        }));
    }

    /**
     * Posts the share id through postShareStudent. The response carries no body (Void), so success
     * is reported with a fixed toast text through showErrorToast.
     */
    public void shareRecruitS(int shareId){
        subscriptions.add(SchoolService.postShareStudent(shareId).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().showErrorToast("分享成功");
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
            }
        }));
    }

    public void shareRecruitT(int shareId){
        subscriptions.add(SchoolService.postShareTeacher(shareId).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().showErrorToast("分享成功");
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
            }
        }));
    }


}
