/*
 * Wraps four network calls for the star screens. Each call subscribes an HttpSubscriber that
 * passes a success to the matching view callback and an API error's message to onFailed. Each
 * subscription is then kept in the inherited subscriptions collection. getStar hands back the
 * requested date along with the result, so the view can store the result under that date.
 */
package com.quaritor.teacher.activity.todayStar;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.DateTime;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.net.service.GradeService;
import com.quaritor.android.net.service.TodayStarService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class todayStarPresenter extends JPresenter<todayStarView> {
    public todayStarPresenter(todayStarView todayStarView) {
        super(todayStarView);
    }
    public void  getDataTime(){
        Subscription subscription = TodayStarService.getDataTime().subscribe(new HttpSubscriber<DateTime>(){
            @Override
            protected void onSuccess(DateTime dateTime) {
                getMvpView().onSuccess(dateTime);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    public void getStar(final int classId,final String date){
        Subscription subscription = TodayStarService.getStar(classId,date).subscribe(new HttpSubscriber<User>(){
            @Override
            protected void onSuccess(User user) {
                // The date is captured from the final parameter, because the response alone does
                // not carry it.
                getMvpView().onSuccessGetStar(date,user);
            }

            @Override
            protected void onApiError(ApiException e) {
                // Reports the message of the exception's cause, unlike getDataTime and
                // getClassBaby, which report the exception's own message.
                getMvpView().onFailed(e.getCause().getMessage());
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * A success carries no data; the view relies on its own record of which child was chosen.
     */
    public void settingStar(final int baby_id){
        Subscription subscription = TodayStarService.settingStar(baby_id).subscribe(new HttpSubscriber<Void>(){
            @Override
            protected void onSuccess(Void aVoid) {
                getMvpView().onSettingStar();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getCause().getMessage());
            }
        });
        subscriptions.add(subscription);
    }
    public void getClassBaby(int classId){
        Subscription subscription = GradeService.getBabyList(classId).subscribe(new HttpSubscriber<List<Baby>>(){
            @Override
            protected void onSuccess(List<Baby> list) {
                getMvpView().onSuccessGetBaby(list);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(subscription);
    }
}
