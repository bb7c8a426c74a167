/*
 * Turns medicine requests into MedicineService calls and routes each result back to the attached
 * medicineView. Class lists go to onSuccessGetGread, medicine lists to onSuccess, and both
 * creating and passing go to onSuccessMedicine. API errors from any call go to onFailed with the
 * exception's message. Every subscription is added to the inherited subscriptions collection.
 */
package com.quaritor.teacher.activity.medicine;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Medicine;
import com.quaritor.android.net.service.MedicineService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

public class medicinePresenter extends JPresenter<medicineView> {
    public medicinePresenter(medicineView mvpView) {
        super(mvpView);
    }

    public void getClassList() {
        Subscription s = MedicineService.getClassList().subscribe(new HttpSubscriber<List<Grade>>() {
            @Override
            protected void onSuccess(List<Grade> grades) {

                // grades is forwarded unchanged, and the view decides whether to append or
                // replace.
                getMvpView().onSuccessGetGread(grades);
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().onFailed(e.getMessage());
            }
        });
        subscriptions.add(s);
    }

    public void getMedicineByClass(int class_id, int flag) {
        // flag is the type value chosen by the calling tab, which is 0 or 1 in
        // FragmentMedicineYesNo.
        Subscription s = MedicineService.getMedicineListByClass(class_id, flag)
                .subscribe(new HttpSubscriber<List<Medicine>>() {
                    @Override
                    protected void onSuccess(List<Medicine> medicines) {
                        getMvpView().onSuccess(medicines);
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(s);


    }

    /**
     * medicine_time is the text built by newMedicineActivity and is sent as given.
     */
    public void createMedicine(String content, String medicine_time) {
        Subscription s = MedicineService.createMedicine(content, medicine_time)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onSuccessMedicine();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(s);


    }

    /**
     * Shares onSuccessMedicine with createMedicine, so a view that handles both cannot tell from
     * the callback alone which one succeeded.
     */
    public void passMedicine(int medicine_id) {
        Subscription s = MedicineService.passMedicine(medicine_id)
                .subscribe(new HttpSubscriber<Void>() {
                    @Override
                    protected void onSuccess(Void aVoid) {
                        getMvpView().onSuccessMedicine();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                        getMvpView().onFailed(e.getMessage());
                    }
                });
        subscriptions.add(s);
    }
}
