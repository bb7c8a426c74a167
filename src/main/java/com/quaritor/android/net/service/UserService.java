/*
 * The backend's user calls: registering, logging in, the contacts of the user's school and the classes they
 * are grouped by. The contacts are kept in HttpCache, where the contact screens and the chat
 * screens look them up.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Clasz;
import com.quaritor.android.net.modal.Contacts;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;
import rx.functions.Action1;

public class UserService {

    interface Api {
        @FormUrlEncoded
        @POST("user/login")
        Observable<User> login(@Field("mobile") String mobile, @Field("password") String password);

        @FormUrlEncoded
        @POST("user/register")
        Observable<Void> register(@Field("mobile") String mobile, @Field("password") String password);

        @GET("user/contacts")
        Observable<Contacts> getUserContacts();

        @GET("user/contactClassList")
        Observable<List<Clasz>> getContactClassList();
    }

    public static Observable<User> login(String mobile, String password) {
        return CoreKit.create(Api.class).login(mobile, password);
    }

    public static Observable<Void> register(String mobile, String password) {
        return CoreKit.create(Api.class).register(mobile, password);
    }

    public static Observable<Contacts> getUserContacts() {
        return CoreKit.create(Api.class).getUserContacts().doOnNext(new Action1<Contacts>() {
            @Override
            public void call(Contacts contacts) {
                HttpCache.getInstance().setContacts(contacts.users);
            }
        });
    }

    public static Observable<List<Clasz>> getContactClassList() {
        return CoreKit.create(Api.class).getContactClassList();
    }
}
