/*
 * Fetches flower rankings for babies and teachers over today, week and month, plus one baby's
 * flower detail, and hands each result to the attached flowerRankView. Each method subscribes to a
 * RankService observable. It forwards the user list to onSuccess or the API error message to
 * onFailed, and stores the subscription in the collection inherited from JPresenter. Only the
 * teacher requests show a loading modal; they open it before the request and close it in both
 * outcomes before the view is notified.
 */
package com.quaritor.teacher.activity.rank;

import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.RankService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class flowerRankPresenter extends JPresenter<flowerRankView> {
    public flowerRankPresenter(flowerRankView rankView) {
        super(rankView);
    }

    /**
     * Shows no loading modal, unlike the teacher ranking requests.
     */
    public void getBabyFlowerRankOfToday() {
        Subscription subscription = RankService.getBabyFlowerRankOfToday()
                .subscribe(new HttpSubscriber<List<User>>() {
                    @Override
                    protected void onSuccess(List<User> ranks) {
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        // Stores the subscription in the collection inherited from JPresenter, next to every other
        // request this presenter starts.
        subscriptions.add(subscription);
    }

    /**
     * Same flow as today's baby ranking, differing only in the RankService call.
     */
    public void getBabyFlowerRankOfWeek() {
        Subscription subscription = RankService.getBabyFlowerRankOfWeek()
                .subscribe(new HttpSubscriber<List<User>>() {
                    @Override
                    protected void onSuccess(List<User> ranks) {
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void getBabyFlowerRankOfMonth() {
        Subscription subscription = RankService.getBabyFlowerRankOfMonth()
                .subscribe(new HttpSubscriber<List<User>>() {
                    @Override
                    protected void onSuccess(List<User> ranks) {
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }
    public void getTeacherFlowerRankOfToday() {
        // The modal is opened before subscribing, so it is already up however quickly the result
        // arrives.
        getMvpView().showLoadingModal();
        Subscription subscription = RankService.getTeacherFlowerRankOfToday()
                .subscribe(new HttpSubscriber<List<User>>() {
                    @Override
                    protected void onSuccess(List<User> ranks) {
                        // The modal is closed before onSuccess, so the view handles the list with
                        // the modal already gone.
                        getMvpView().dismissLoadingModal();
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        // The error path closes the modal too; without this line a failed request
                        // would leave it open.
                        getMvpView().dismissLoadingModal();
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void getTeacherFlowerRankOfWeek() {
        getMvpView().showLoadingModal();
        Subscription subscription = RankService.getTeacherFlowerRankOfWeek()
                .subscribe(new HttpSubscriber<List<User>>() {
                    @Override
                    protected void onSuccess(List<User> ranks) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void getTeacherFlowerRankOfMonth() {
        getMvpView().showLoadingModal();
        Subscription subscription = RankService.getTeacherFlowerRankOfMonth()
                .subscribe(new HttpSubscriber<List<User>>() {
                    @Override
                    protected void onSuccess(List<User> ranks) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().dismissLoadingModal();
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * logicId and type go to RankService unchanged, and the user list arrives through the same
     * onSuccess as the rankings, so the view cannot tell the two apart by callback.
     */
    public void getBabyFlowerDeatil(int logicId, String type) {
        Subscription subscription = RankService.getBabyFlowerDeatil(logicId, type)
                .subscribe(new HttpSubscriber<List<User>>() {
                    @Override
                    protected void onSuccess(List<User> ranks) {
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }
}
