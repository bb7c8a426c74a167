/*
 * The backend's sign-in calls: a baby's arrival at school (swiped with the wand or entered by a
 * teacher), the classes the user sees, a class's babies today split into not arrived and arrived,
 * and one baby's sign-in records.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.SignDetail;
import com.quaritor.android.net.modal.SignGrade;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class SignInService {

    interface Api {
        @FormUrlEncoded
        @POST("signin/add")
        Observable<Void> addSignIn(@Field("babyId") int babyId, @Field("dataTime") String dataTime);

        @GET("signin/classList")
        Observable<List<Grade>> getClassList();

        @GET("signin/class")
        Observable<SignGrade> getSignGrade(@Query("classId") int classId);

        @GET("signin/detail")
        Observable<List<SignDetail>> getSignDetail(@Query("babyId") int babyId);
    }

    /** dataTime "yyyy-MM-dd HH:mm:ss" or epoch time. */
    public static Observable<Void> addSignIn(int babyId, String dataTime) {
        return CoreKit.create(Api.class).addSignIn(babyId, dataTime);
    }

    public static Observable<List<Grade>> getClassList() {
        return CoreKit.create(Api.class).getClassList();
    }

    /** Today's state of the class: the group not arrived, then the group arrived. */
    public static Observable<SignGrade> getSignGrade(int classId) {
        return CoreKit.create(Api.class).getSignGrade(classId);
    }

    /** Newest first. */
    public static Observable<List<SignDetail>> getSignDetail(int babyId) {
        return CoreKit.create(Api.class).getSignDetail(babyId);
    }
}
