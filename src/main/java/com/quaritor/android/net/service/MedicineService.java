/*
 * The backend's medicine calls: the classes the user sees, a class's requests that babies be
 * given medicine (flag 0 waiting, 1 given), a parent's new request for the own baby, and marking a
 * request as given.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Medicine;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class MedicineService {

    interface Api {
        @GET("medicine/classList")
        Observable<List<Grade>> getClassList();

        @GET("medicine/list")
        Observable<List<Medicine>> getMedicineListByClass(@Query("classId") int classId, @Query("flag") int flag);

        @FormUrlEncoded
        @POST("medicine/create")
        Observable<Void> createMedicine(@Field("content") String content, @Field("time") String time);

        @FormUrlEncoded
        @POST("medicine/pass")
        Observable<Void> passMedicine(@Field("id") int id);
    }

    public static Observable<List<Grade>> getClassList() {
        return CoreKit.create(Api.class).getClassList();
    }

    public static Observable<List<Medicine>> getMedicineListByClass(int classId, int flag) {
        return CoreKit.create(Api.class).getMedicineListByClass(classId, flag);
    }

    public static Observable<Void> createMedicine(String content, String time) {
        return CoreKit.create(Api.class).createMedicine(content, time);
    }

    public static Observable<Void> passMedicine(int id) {
        return CoreKit.create(Api.class).passMedicine(id);
    }
}
