/*
 * Fetches pages of teaching plans from teacherBookService and hands them to the view. Both
 * requests report to the same onSuccess and onFailed, so the view cannot tell them apart. Each
 * activity calls only one of them. Every subscription is added to the inherited subscriptions
 * collection.
 */
package com.quaritor.teacher.activity.teacherBook;

import com.quaritor.android.net.modal.TeacherBook;
import com.quaritor.android.net.service.teacherBookService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

/**
 * 获取教案信息
 */
public class teacherBookPresenter extends JPresenter<teacherBookView> {

    public teacherBookPresenter(teacherBookView mvpView) {
        super(mvpView);
    }

    /**
     * Searches by title and page number. Every caller counts pages from 1.
     */
    public void getTeacherBook(String title, int page){
        Subscription subscription = teacherBookService.getTeacherBook(title,page)
                .subscribe(new HttpSubscriber<List<TeacherBook>>() {
                    @Override
                    protected void onSuccess(List<TeacherBook> data) {
                        getMvpView().onSuccess(data);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        // Only the exception message reaches the view, which shows it as a toast.
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Same flow as getTeacherBook, but for books already bought and with no title filter.
     */
    public void getBuyTeacherBook(int page){
        Subscription subscription = teacherBookService.getBuyTeacherBook(page)
                .subscribe(new HttpSubscriber<List<TeacherBook>>() {
                    @Override
                    protected void onSuccess(List<TeacherBook> data) {
                        getMvpView().onSuccess(data);
                    }

                    @Override
                    protected void onApiError(ApiException ex) {
                        getMvpView().onFailed(ex.getMessage());
                    }
                });
        subscriptions.add(subscription);
    }
}
