/*
 * The backend's parent-school activity calls: the activities, the ones the user signed up for,
 * and signing up (a paid activity's sign-up stays unpaid until it is paid).
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Active;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class ActiveService {

    interface Api {
        @GET("active/list")
        Observable<List<Active>> getActiveList();

        @GET("active/mine")
        Observable<List<Active>> getMyActiveList(@Query("page") int page);

        @FormUrlEncoded
        @POST("active/sign")
        Observable<Active> signActive(@Field("name") String name, @Field("mobile") String mobile, @Field("id") String id);
    }

    public static Observable<List<Active>> getActiveList() {
        return CoreKit.create(Api.class).getActiveList();
    }

    /** The activities the user signed up for, 10 a page. */
    public static Observable<List<Active>> getMyActiveList(int page) {
        return CoreKit.create(Api.class).getMyActiveList(page);
    }

    /** Answers the activity with the sign-up's status: "1" done, "0" still to be paid. */
    public static Observable<Active> signActive(String name, String mobile, String id) {
        return CoreKit.create(Api.class).signActive(name, mobile, id);
    }
}
