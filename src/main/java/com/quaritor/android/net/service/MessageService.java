/*
 * The backend's call that publishes a teacher's message (notice, recipe or homework) with its
 * pictures to the whole school, its teachers, its parents or chosen classes.
 */
package com.quaritor.android.net.service;

import com.quaritor.core.CoreKit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class MessageService {

    interface Api {
        @FormUrlEncoded
        @POST("message/create")
        Observable<Void> createMessage(@Field("comment") String comment, @Field("images") String[] images,
                                       @Field("type") int type, @Field("display") int display,
                                       @Field("classIds") int[] classIds);
    }

    /**
     * type: 1 公告, 2 食谱, 3 作业; display: 0 全园师生, 1 全园老师, 2 全园家长, 3 the classes in classIds.
     */
    public static Observable<Void> createMessage(String comment, String[] images, int type, int display, int[] classIds) {
        return CoreKit.create(Api.class).createMessage(comment, images, type, display, classIds);
    }
}
