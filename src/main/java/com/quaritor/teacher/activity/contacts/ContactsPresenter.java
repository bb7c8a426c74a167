/*
 * Fetches the contact list and the class list through UserService and hands each result to the
 * matching ContactsView callback.
 */
package com.quaritor.teacher.activity.contacts;

import com.quaritor.android.net.modal.Clasz;
import com.quaritor.android.net.modal.Contacts;
import com.quaritor.android.net.service.UserService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

import rx.Subscription;

/**
 * 功能：请参考 UserService
 */
public class ContactsPresenter extends JPresenter<ContactsView> {

    /**
     * Protected, so only code in this package or a subclass can create it; the three contacts
     * screens do so in createPresenter.
     */
    protected ContactsPresenter(ContactsView mvpView) {
        super(mvpView);
    }
    public void getContacatsList() {
        Subscription subscription = UserService.getUserContacts().subscribe(new HttpSubscriber<Contacts>() {
            @Override
            protected void onSuccess(Contacts result) {
                getMvpView().onGetContactsList(result);
            }

            // API errors produce no view callback; onErrors is not called from this presenter.
            @Override
            protected void onApiError(ApiException e) {

            }
        });
        subscriptions.add(subscription);
    }
    public void getContactsClassList() {
        // The result goes to getContactsClassList, which NewContartsFagment uses to build its
        // group rows.
        UserService.getContactClassList().subscribe(new HttpSubscriber<List<Clasz>>() {
            @Override
            protected void onSuccess(List<Clasz> result) {
                getMvpView().getContactsClassList(result);
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }

}
