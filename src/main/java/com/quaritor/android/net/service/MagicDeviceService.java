/*
 * The backend's magic wand calls: the wand bound to the teacher (an empty address when there is
 * none), binding and unbinding it, and the babies of the teacher's class with whether a flower
 * card is bound to each.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.MagicDevice;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public class MagicDeviceService {

    interface Api {
        @GET("device/info")
        Observable<MagicDevice> getDeviceInfo();

        @FormUrlEncoded
        @POST("device/bind")
        Observable<Void> bindDevice(@Field("macAddress") String macAddress);

        @POST("device/unbind")
        Observable<Void> unbindDevice();

        @GET("device/babyList")
        Observable<List<Baby>> getBabyBoundList();

        @FormUrlEncoded
        @POST("device/bindBaby")
        Observable<Void> bindBaby(@Field("babyId") int babyId);
    }

    public static Observable<MagicDevice> getDeviceInfo() {
        return CoreKit.create(Api.class).getDeviceInfo();
    }

    public static Observable<Void> bindDevice(String macAddress) {
        return CoreKit.create(Api.class).bindDevice(macAddress);
    }

    public static Observable<Void> unbindDevice() {
        return CoreKit.create(Api.class).unbindDevice();
    }

    public static Observable<List<Baby>> getBabyBoundList() {
        return CoreKit.create(Api.class).getBabyBoundList();
    }

    /** Records that the baby's flower card has been written. */
    public static Observable<Void> bindBaby(int babyId) {
        return CoreKit.create(Api.class).bindBaby(babyId);
    }
}
