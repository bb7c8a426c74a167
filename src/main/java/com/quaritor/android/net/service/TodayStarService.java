/*
 * The backend's today's-star calls: the server's time (the star screens count days from it), the
 * star baby of a class on a day (its parent's account with the baby, or nothing when no star was
 * chosen), and choosing today's star of the baby's class.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.DateTime;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.CoreKit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class TodayStarService {

    interface Api {
        @GET("star/time")
        Observable<DateTime> getDataTime();

        @GET("star/get")
        Observable<User> getStar(@Query("classId") int classId, @Query("date") String date);

        @FormUrlEncoded
        @POST("star/set")
        Observable<Void> settingStar(@Field("babyId") int babyId);
    }

    public static Observable<DateTime> getDataTime() {
        return CoreKit.create(Api.class).getDataTime();
    }

    /** date "yyyy-MM-dd". */
    public static Observable<User> getStar(int classId, String date) {
        return CoreKit.create(Api.class).getStar(classId, date);
    }

    public static Observable<Void> settingStar(int babyId) {
        return CoreKit.create(Api.class).settingStar(babyId);
    }
}
