/*
 * The backend's QR code calls: the user's own code, the user a scanned code names, inviting that
 * user to a class, and a class code's invite with joining that class.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.net.modal.QrCode;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.CoreKit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class QrCodeService {

    interface Api {
        @GET("qrcode/mine")
        Observable<QrCode> getQrCode();

        @GET("qrcode/userInfo")
        Observable<User> getUserInfoById(@Query("userId") int userId);

        @FormUrlEncoded
        @POST("qrcode/inviteOk")
        Observable<Void> inviteOk(@Field("userId") int userId, @Field("classId") int classId);

        @GET("qrcode/inviteForClass")
        Observable<Invite> inviteForClass(@Query("classId") int classId);

        @FormUrlEncoded
        @POST("qrcode/sureInClass")
        Observable<Void> sureInClass(@Field("classId") int classId);
    }

    public static Observable<QrCode> getQrCode() {
        return CoreKit.create(Api.class).getQrCode();
    }

    public static Observable<User> getUserInfoById(int userId) {
        return CoreKit.create(Api.class).getUserInfoById(userId);
    }

    /** Invites the scanned user to the class (0: to the school). */
    public static Observable<Void> inviteOk(int userId, int classId) {
        return CoreKit.create(Api.class).inviteOk(userId, classId);
    }

    public static Observable<Invite> inviteForClass(int classId) {
        return CoreKit.create(Api.class).inviteForClass(classId);
    }

    public static Observable<Void> sureInClass(int classId) {
        return CoreKit.create(Api.class).sureInClass(classId);
    }
}
