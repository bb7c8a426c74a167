/*
 * Requests ranking data from RankService and routes each kind of result to its own rankView
 * callback: lists of Rank to onSuccess, RankOfMaster results to onSuccessRankOfMaster, pages of
 * RankDetail to onSuccessScoreDetail and a single Rank to onSuccessGetUserDeatil. An API error
 * from any request reaches the view only as its message through onFailed, so that callback does
 * not say which request failed. No method shows a loading indicator, and each subscription is
 * added to the collection inherited from JPresenter.
 */
package com.quaritor.teacher.activity.rank;

import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.net.service.RankService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class rankPresenter extends JPresenter<rankView> {
    public rankPresenter(rankView rankView) {
        super(rankView);
    }

    public void getRankOfParent() {
        Subscription subscription = RankService.getRankOfParent()
                .subscribe(new HttpSubscriber<List<Rank>>() {
                    @Override
                    protected void onSuccess(List<Rank> ranks) {
                        // All three list requests share this callback, so a view that runs more
                        // than one has to track which it asked for last.
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void getRankOfTeacher() {
        Subscription subscription = RankService.getRankOfTeacher()
                .subscribe(new HttpSubscriber<List<Rank>>() {
                    @Override
                    protected void onSuccess(List<Rank> ranks) {
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Takes no class id from the caller, so the request passes no class selection of its own.
     */
    public void getRankOfParentInClass() {
        Subscription subscription = RankService.getRankOfParentInClass()
                .subscribe(new HttpSubscriber<List<Rank>>() {
                    @Override
                    protected void onSuccess(List<Rank> ranks) {
                        getMvpView().onSuccess(ranks);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void getRankOfMasterCountry() {
        Subscription subscription = RankService.getRankOfMasterCountry()
                .subscribe(new HttpSubscriber<RankOfMaster>() {
                    @Override
                    protected void onSuccess(RankOfMaster data) {
                        // Country and city results arrive through the same callback with the same
                        // RankOfMaster type.
                        getMvpView().onSuccessRankOfMaster(data);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    public void getRankOfMasterCity() {
        Subscription subscription = RankService.getRankOfMasterCity()
                .subscribe(new HttpSubscriber<RankOfMaster>() {
                    @Override
                    protected void onSuccess(RankOfMaster data) {
                        getMvpView().onSuccessRankOfMaster(data);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * userId, page and both date strings pass to RankService unchecked, so their format and page
     * numbering follow RankService.
     */
    public void getScoreDetail(int userId, int page, String start_date, String end_date) {
        Subscription subscription = RankService.getScoreDetail(userId, page, start_date, end_date)
                .subscribe(new HttpSubscriber<List<RankDetail>>() {
                    @Override
                    protected void onSuccess(List<RankDetail> data) {
                        getMvpView().onSuccessScoreDetail(data);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Returns a single Rank for logicId rather than a list, delivered through its own callback.
     */
    public void getRankUserDeatil(int logicId){
        Subscription subscription = RankService.getRankUserDeatil(logicId)
                .subscribe(new HttpSubscriber<Rank>() {
                    @Override
                    protected void onSuccess(Rank data) {
                        getMvpView().onSuccessGetUserDeatil(data);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }
}
