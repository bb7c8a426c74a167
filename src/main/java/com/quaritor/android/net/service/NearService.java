/*
 * The backend's nearby calls: parents or teachers without a school (type "parent" or "teacher"),
 * and schools recruiting pupils ("zs") or teachers ("zp"), either near the device (nearest first,
 * distance in km) or in the user's city.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Near;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public class NearService {

    interface Api {
        @GET("near/person")
        Observable<List<User>> getNearPerson(@Query("lng") double lng, @Query("lat") double lat,
                                             @Query("type") String type);

        @GET("near/cityPerson")
        Observable<List<User>> getCityPerson(@Query("type") String type);

        @GET("near/school")
        Observable<List<School>> getNearSchool(@Query("lng") double lng, @Query("lat") double lat,
                                               @Query("type") String type);

        @GET("near/citySchool")
        Observable<List<School>> getCitySchool(@Query("type") String type);
    }

    public static Observable<List<User>> getNearPerson(Near near) {
        return CoreKit.create(Api.class).getNearPerson(near.lng, near.lat, near.type);
    }

    public static Observable<List<User>> getCityPerson(String type) {
        return CoreKit.create(Api.class).getCityPerson(type);
    }

    public static Observable<List<School>> getNearSchool(Near near) {
        return CoreKit.create(Api.class).getNearSchool(near.lng, near.lat, near.type);
    }

    public static Observable<List<School>> getCitySchool(String type) {
        return CoreKit.create(Api.class).getCitySchool(type);
    }
}
