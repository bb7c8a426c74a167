/*
 * Presenter of the red flower and assessment screens. Each method subscribes to one flowerService
 * call and hands the result to the matching flowerView callback, or the error message to onFailed.
 * The actions on an assessment (points, replies, deleting) and sending an assessment show a loading
 * modal while they run.
 */
package com.quaritor.teacher.activity.flower;

import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.service.flowerService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Observable;
import rx.Subscription;

/**
 * Turns each flowerService call into exactly one flowerView callback. Reads subscribe at once and
 * pass their result to the callback named for it, and an ApiException's message goes to onFailed.
 * Actions that answer nothing run through done, which puts the loading modal around the call and
 * reports a plain onSuccess, so the screen must remember which action it started. Each
 * subscription except deleteAssess's is added to subscriptions, the set that JPresenter keeps.
 */
public class flowerPresenter extends JPresenter<flowerView> {

    public flowerPresenter(flowerView mvpView) {
        super(mvpView);
    }

    /**
     * 宝宝一个月每天的红花，date 为该月中的一天
     */
    public void getMonthFlower(int logicId, String date) {
        // logicId and date go to the service unchanged. The result shares onSuccessGetTodayFlower
        // with getTeacherFlowerCount, so a screen that calls both cannot tell the two answers
        // apart by the callback alone.
        Subscription subscription = flowerService.getMonthFlower(logicId, date)
                .subscribe(new HttpSubscriber<List<RedFlower>>() {
                    @Override
                    protected void onSuccess(List<RedFlower> redFlowers) {
                        getMvpView().onSuccessGetTodayFlower(redFlowers);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        // Kept with the presenter's other subscriptions; deleteAssess is the only call that is
        // not.
        subscriptions.add(subscription);
    }

    /**
     * 宝宝的总花数
     */
    public void getFlowerNum(int logicId) {
        // The total comes back as a single RedFlower, not as a number, and is passed on as is to
        // onSuccessGetFolwerNum.
        Subscription subscription = flowerService.getFlowerNum(logicId)
                .subscribe(new HttpSubscriber<RedFlower>() {
                    @Override
                    protected void onSuccess(RedFlower redFlower) {
                        getMvpView().onSuccessGetFolwerNum(redFlower);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 每位老师当天发出的红花
     */
    public void getTeacherFlowerCount(String date) {
        // Lands in onSuccessGetTodayFlower, the same callback as getMonthFlower, so the view
        // handles both lists in the same place.
        Subscription subscription = flowerService.getTeacherFlowerCount(date)
                .subscribe(new HttpSubscriber<List<RedFlower>>() {
                    @Override
                    protected void onSuccess(List<RedFlower> redFlowers) {
                        getMvpView().onSuccessGetTodayFlower(redFlowers);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 评价列表，type 0 月评价，1 学期评价
     */
    public void getAssessList(int page, int babyId, int type) {
        // page is passed through untouched. The view gets only that page's list and decides
        // whether to append it or replace what it has.
        Subscription subscription = flowerService.getAssessList(page, babyId, type)
                .subscribe(new HttpSubscriber<List<Assess>>() {
                    @Override
                    protected void onSuccess(List<Assess> assessList) {
                        getMvpView().onSuccessGetAssessList(assessList);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void getAssess(int id) {
        // Loads one assessment by id without the loading modal, unlike the actions further down.
        Subscription subscription = flowerService.getAssess(id)
                .subscribe(new HttpSubscriber<Assess>() {
                    @Override
                    protected void onSuccess(Assess assess) {
                        getMvpView().onSuccessGetAssess(assess);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void getAssessReply(int page, int id) {
        // Replies are paged like the assessment list; id is the assessment whose replies are read.
        Subscription subscription = flowerService.getAssessReply(page, id)
                .subscribe(new HttpSubscriber<List<Reply>>() {
                    @Override
                    protected void onSuccess(List<Reply> replies) {
                        getMvpView().onSuccessGetAssessReply(replies);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 发送评价
     */
    public void newAssess(int babyId, int type, String comment) {
        // The modal goes up before subscribing, so it is already showing even if the answer comes
        // back at once. Both callbacks take it down before passing the result on.
        getMvpView().showLoadingModal();
        Subscription subscription = flowerService.newAssess(babyId, type, comment)
                .subscribe(new HttpSubscriber<Assess>() {
                    @Override
                    protected void onSuccess(Assess assess) {
                        getMvpView().dismissLoadingModal();
                        // The modal is dismissed before the result is handed over, so a view that
                        // closes on success leaves nothing showing.
                        getMvpView().onSuccessNewAssess(assess);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 回复评价，referId 为 0 时回复评价本身
     */
    public void replyAssess(int rateId, int referId, String comment) {
        // The service answers nothing, so success reaches the view as a plain onSuccess through
        // done.
        done(flowerService.replyAssess(rateId, referId, comment));
    }

    /**
     * Adds score points to an assessment. Like addReplyScore and deleteReply, it ends in the same
     * onSuccess as the other actions.
     */
    public void addScore(int id, int score) {
        done(flowerService.addScore(id, score));
    }

    public void addReplyScore(int id, int score) {
        // Same as addScore, but for the reply with this id.
        done(flowerService.addReplyScore(id, score));
    }

    public void deleteReply(int id) {
        // This is the reply's id, not the assessment's. Deleting the assessment itself goes
        // through deleteAssess.
        done(flowerService.deleteReply(id));
    }

    /**
     * 删除评价. The screen closes as soon as it asks, so the call is not one of the screen's:
     * closing it does not cancel the call. A refusal shows as the subscriber's toast.
     */
    public void deleteAssess(int id) {
        // Both callbacks are empty, so the view hears nothing back: neither onSuccess nor
        // onFailed.
        flowerService.deleteAssess(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
            }

            @Override
            protected void onApiError(ApiException e) {
            }
        });
    }

    /** Runs an action that answers nothing and reports it to onSuccess. */
    private void done(Observable<Void> action) {
        // Shown before subscribing and dismissed in each callback, so every action through here
        // keeps the modal up for its whole run.
        getMvpView().showLoadingModal();
        Subscription subscription = action.subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().dismissLoadingModal();
                // No payload: the view gets the same call whichever action finished.
                getMvpView().onSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                // Errors dismiss the modal too; otherwise it would stay up after a failed action.
                getMvpView().dismissLoadingModal();
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
}
