/*
 * The backend's class calls: the classes the user sees (the whole school for a master, the own
 * class for a teacher), the babies of a class, and muting a member of a class chat team.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class GradeService {

    interface Api {
        @GET("grade/list")
        Observable<List<Grade>> getGradeList();

        @GET("grade/babyList")
        Observable<List<Baby>> getBabyList(@Query("gradeId") int gradeId);

        @FormUrlEncoded
        @POST("grade/muteUser")
        Observable<Void> muteGroupUser(@Field("teamId") String teamId, @Field("userId") int userId,
                                       @Field("mute") int mute);
    }

    public static Observable<List<Grade>> getGradeList() {
        return CoreKit.create(Api.class).getGradeList();
    }

    public static Observable<List<Baby>> getBabyList(int gradeId) {
        return CoreKit.create(Api.class).getBabyList(gradeId);
    }

    /** mute 1 silences the user (by logicId) in the team, 0 lets the user speak again. */
    public static Observable<Void> muteGroupUser(String teamId, int userId, int mute) {
        return CoreKit.create(Api.class).muteGroupUser(teamId, userId, mute);
    }
}
