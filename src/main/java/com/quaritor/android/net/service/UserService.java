/*
 * The backend's user calls: logging in.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.User;
import com.quaritor.core.CoreKit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class UserService {

    interface Api {
        @FormUrlEncoded
        @POST("user/login")
        Observable<User> login(@Field("mobile") String mobile, @Field("password") String password);
    }

    public static Observable<User> login(String mobile, String password) {
        return CoreKit.create(Api.class).login(mobile, password);
    }
}
