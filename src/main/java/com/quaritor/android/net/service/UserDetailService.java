/*
 * The backend's calls about one user: the profile (read and change it), the area picker's lists,
 * the assessments a master or a parent gives a teacher and the sums of the parents' ones, invites
 * to a user, and whether a parent's posts skip review.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.TeacherAssess;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class UserDetailService {

    interface Api {
        @GET("userDetail/areaList")
        Observable<List<Area>> getAreaList(@Query("parentId") int parentId);

        @FormUrlEncoded
        @POST("userDetail/updateUserInfo")
        Observable<Void> updateUserInfo(@Field("name") String name, @Field("avatar") String avatar,
                                        @Field("provinceId") int provinceId, @Field("cityId") int cityId,
                                        @Field("areaId") int areaId, @Field("street") String street,
                                        @Field("fullAddress") String fullAddress);

        @FormUrlEncoded
        @POST("userDetail/updateInfo")
        Observable<Void> updateInfo(@Field("key") String key, @Field("value") String value);

        @GET("userDetail/userInfo")
        Observable<User> getUserInfo(@Query("userId") int userId);

        @FormUrlEncoded
        @POST("userDetail/masterAddAssess")
        Observable<Void> masterAddAssess(@Field("userId") int userId, @Field("level") int level);

        @FormUrlEncoded
        @POST("userDetail/parentAddAssess")
        Observable<Void> parentAddAssess(@Field("userId") int userId, @Field("level1") int level1,
                                         @Field("level2") int level2, @Field("level3") int level3);

        @GET("userDetail/parentAssess")
        Observable<TeacherAssess> getPatentAssess(@Query("date") String date);

        @FormUrlEncoded
        @POST("userDetail/sendInvite")
        Observable<Void> sendInvite(@Field("userId") int userId);

        @FormUrlEncoded
        @POST("userDetail/settingCheck")
        Observable<Void> settingCheck(@Field("userId") int userId, @Field("autoSend") int autoSend);
    }

    public static Observable<List<Area>> getAreaList(int parentId) {
        return CoreKit.create(Api.class).getAreaList(parentId);
    }

    /** Sends the name, avatar and address of the user built on the profile screen. */
    public static Observable<Void> updateUserInfo(User user) {
        User.Address address = user.getAddress();
        return CoreKit.create(Api.class).updateUserInfo(user.name, user.getAvatar(),
                address.provinceId, address.cityId, address.areaId, address.street, address.fullAddress);
    }

    public static Observable<Void> updateInfo(String key, String value) {
        return CoreKit.create(Api.class).updateInfo(key, value);
    }

    public static Observable<User> getUserInfo(int userId) {
        return CoreKit.create(Api.class).getUserInfo(userId);
    }

    public static Observable<Void> masterAddAssess(int userId, int level) {
        return CoreKit.create(Api.class).masterAddAssess(userId, level);
    }

    public static Observable<Void> parentAddAssess(int userId, int level1, int level2, int level3) {
        return CoreKit.create(Api.class).parentAddAssess(userId, level1, level2, level3);
    }

    /** The parents' ratings of the logged-in teacher in the month of date ("yyyy-MM-dd"). */
    public static Observable<TeacherAssess> getPatentAssess(String date) {
        return CoreKit.create(Api.class).getPatentAssess(date);
    }

    public static Observable<Void> sendInvite(int userId) {
        return CoreKit.create(Api.class).sendInvite(userId);
    }

    /** autoSend 1 lets the parent's posts skip review, 0 sends them to review again. */
    public static Observable<Void> settingCheck(int userId, int autoSend) {
        return CoreKit.create(Api.class).settingCheck(userId, autoSend);
    }
}
