/*
 * Runs the three syllabus requests of SyllabusService and forwards each result to the attached
 * syllabusView. Each method subscribes an HttpSubscriber: its onSuccess hands the payload to the
 * matching view callback, and its onApiError sends the exception message to onFailed. Every
 * Subscription is added to the inherited subscriptions collection, so the base presenter holds
 * each request it starts.
 */
package com.quaritor.teacher.activity.syllabus;

import android.util.SparseArray;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Syllabus;
import com.quaritor.android.net.service.SyllabusService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class syllabusPresenter extends JPresenter<syllabusView> {

    public syllabusPresenter(syllabusView syllabusView) {
        super(syllabusView);
    }

    /**
     * The result goes to onSuccess, which the class list screen uses to fill its list.
     */
    public void getClassList(){
        Subscription subscription =  SyllabusService.getClassList()
                .subscribe(new HttpSubscriber<List<Grade>>() {
                    @Override
                    protected void onSuccess(List<Grade> list) {
                        getMvpView().onSuccess(list);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });

        subscriptions.add(subscription);
    }

    /**
     * Delivers the day-section-lesson tree for the given class id to onGetSyllabusSuccess.
     */
    public void getClassSyllabus(int class_id)
    {
        Subscription subscription = SyllabusService.getClassSyllabus(class_id)
                .subscribe(new HttpSubscriber<SparseArray<SparseArray<SparseArray<Syllabus>>>>() {
                    @Override
                    protected void onSuccess(SparseArray<SparseArray<SparseArray<Syllabus>>> courseList) {
                        getMvpView().onGetSyllabusSuccess(courseList);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());

                    }
                });
        subscriptions.add(subscription);
    }
    /**
     * Sends the changed lesson; the returned Syllabus goes to onSuccessEdit, where CourseActivity
     * checks its id before reloading.
     */
    public void editSyllabus(Syllabus course){
        Subscription subscription =  SyllabusService.editSyllabus(course)
                .subscribe(new HttpSubscriber<Syllabus>() {
                    @Override
                    protected void onSuccess(Syllabus syllabus) {
                        getMvpView().onSuccessEdit(syllabus);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });

        subscriptions.add(subscription);
    }
}
