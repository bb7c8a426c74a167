/*
 * The backend's red flower and assessment calls: uploading a flower a teacher gave with the wand,
 * a baby's flowers per day of a month and in all, the flowers each teacher gave on a day, and the
 * monthly and semester assessments of a baby with their replies and points.
 * A baby is named by the logicId of its parent's account (the user the flower screen opens with).
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class flowerService {

    interface Api {
        @FormUrlEncoded
        @POST("flower/upload")
        Observable<Void> uploadFlower(@Field("sender") int sender, @Field("receiver") int receiver,
                                      @Field("dataTime") String dataTime, @Field("type") int type);

        @GET("flower/month")
        Observable<List<RedFlower>> getMonthFlower(@Query("logicId") int logicId, @Query("date") String date);

        @GET("flower/num")
        Observable<RedFlower> getFlowerNum(@Query("logicId") int logicId);

        @GET("flower/teacherCount")
        Observable<List<RedFlower>> getTeacherFlowerCount(@Query("date") String date);

        @GET("assess/list")
        Observable<List<Assess>> getAssessList(@Query("page") int page, @Query("babyId") int babyId,
                                               @Query("type") int type);

        @GET("assess/one")
        Observable<Assess> getAssess(@Query("id") int id);

        @FormUrlEncoded
        @POST("assess/create")
        Observable<Assess> newAssess(@Field("babyId") int babyId, @Field("type") int type,
                                     @Field("comment") String comment);

        @GET("assess/replyList")
        Observable<List<Reply>> getAssessReply(@Query("page") int page, @Query("id") int id);

        @FormUrlEncoded
        @POST("assess/reply")
        Observable<Void> replyAssess(@Field("rateId") int rateId, @Field("referId") int referId,
                                     @Field("comment") String comment);

        @FormUrlEncoded
        @POST("assess/addScore")
        Observable<Void> addScore(@Field("id") int id, @Field("score") int score);

        @FormUrlEncoded
        @POST("assess/addReplyScore")
        Observable<Void> addReplyScore(@Field("id") int id, @Field("score") int score);

        @FormUrlEncoded
        @POST("assess/deleteReply")
        Observable<Void> deleteReply(@Field("id") int id);

        @FormUrlEncoded
        @POST("assess/delete")
        Observable<Void> deleteAssess(@Field("id") int id);
    }

    /**
     * One flower from a teacher (sender, logicId) to a baby (receiver, baby id) at dataTime
     * ("yyyy-MM-dd HH:mm:ss" or epoch time); type 0 red, 1 gold.
     */
    public static Observable<Void> uploadFlower(int sender, int receiver, String dataTime, int type) {
        return CoreKit.create(Api.class).uploadFlower(sender, receiver, dataTime, type);
    }

    /** One entry a day of the month of date ("yyyy-MM" or "yyyy-MM-dd"): date, flower_count, red, gold. */
    public static Observable<List<RedFlower>> getMonthFlower(int logicId, String date) {
        return CoreKit.create(Api.class).getMonthFlower(logicId, date);
    }

    /** All the baby's flowers: flower_count, red, gold. */
    public static Observable<RedFlower> getFlowerNum(int logicId) {
        return CoreKit.create(Api.class).getFlowerNum(logicId);
    }

    /** Each teacher of the school (name) with the flowers given on date ("yyyy-MM-dd"), most first. */
    public static Observable<List<RedFlower>> getTeacherFlowerCount(String date) {
        return CoreKit.create(Api.class).getTeacherFlowerCount(date);
    }

    /** type 0 monthly, 1 semester; newest first, 10 a page. */
    public static Observable<List<Assess>> getAssessList(int page, int babyId, int type) {
        return CoreKit.create(Api.class).getAssessList(page, babyId, type);
    }

    public static Observable<Assess> getAssess(int id) {
        return CoreKit.create(Api.class).getAssess(id);
    }

    /** A teacher's new assessment of a baby; a master's passes review at once. */
    public static Observable<Assess> newAssess(int babyId, int type, String comment) {
        return CoreKit.create(Api.class).newAssess(babyId, type, comment);
    }

    /** Oldest first, 10 a page. */
    public static Observable<List<Reply>> getAssessReply(int page, int id) {
        return CoreKit.create(Api.class).getAssessReply(page, id);
    }

    /** A reply to assessment rateId, answering reply referId (0 answers the assessment itself). */
    public static Observable<Void> replyAssess(int rateId, int referId, String comment) {
        return CoreKit.create(Api.class).replyAssess(rateId, referId, comment);
    }

    /** Adds points to the assessment and to its author's points. */
    public static Observable<Void> addScore(int id, int score) {
        return CoreKit.create(Api.class).addScore(id, score);
    }

    /** Adds points to the reply and to its author's points. */
    public static Observable<Void> addReplyScore(int id, int score) {
        return CoreKit.create(Api.class).addReplyScore(id, score);
    }

    public static Observable<Void> deleteReply(int id) {
        return CoreKit.create(Api.class).deleteReply(id);
    }

    /** The assessment with its replies; its author or the school's master may. */
    public static Observable<Void> deleteAssess(int id) {
        return CoreKit.create(Api.class).deleteAssess(id);
    }
}
