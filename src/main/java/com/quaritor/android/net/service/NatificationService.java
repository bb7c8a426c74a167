/*
 * The backend's call for the latest system notice to the user: type "1" announces a live
 * course, type "0" a page to open at url. No notice answers nothing.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.SystemNotification;
import com.quaritor.core.CoreKit;

import retrofit2.http.GET;
import rx.Observable;

public class NatificationService {

    interface Api {
        @GET("notification/latest")
        Observable<SystemNotification> getNotification();
    }

    public static Observable<SystemNotification> getNotification() {
        return CoreKit.create(Api.class).getNotification();
    }
}
