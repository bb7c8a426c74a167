/*
 * The backend's parent-school course calls: course groups, categories, hot/new/category/module/
 * keyword lists (pages of 10), live lessons of today and of the coming month, whether the user may
 * watch a course or a live lesson, course details and videos, play counts, bought courses, the pay
 * log, VIP card exchange, trial ends, and the questions asked under a course.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.PayLog;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

public class LiveService {

    interface Api {
        @GET("live/groups")
        Observable<List<ListLiveCourse>> getListLiveCourse(@Query("page") int page);

        @GET("live/categories")
        Observable<List<LiveClassify>> getLiveClassify();

        @GET("live/hot")
        Observable<List<LiveCourse>> getLiveCourseByHot(@Query("page") int page);

        @GET("live/new")
        Observable<List<LiveCourse>> getLiveCourseByTime(@Query("page") int page);

        @GET("live/category")
        Observable<List<LiveCourse>> getLiveCourseByCate(@Query("page") int page, @Query("cate_id") int cate_id);

        @GET("live/module")
        Observable<List<LiveCourse>> getLiveCourseByModule(@Query("page") int page, @Query("cate_id") int cate_id, @Query("module_id") String module_id);

        @GET("live/search")
        Observable<List<LiveCourse>> seachLiveCourse(@Query("page") int page, @Query("key") String key);

        @GET("live/today")
        Observable<List<LiveCourse>> getTodayLive();

        @GET("live/month")
        Observable<List<LiveCourse>> getMonthLive();

        @GET("live/liveStatus")
        Observable<VideoPayType> getLiveIsCanSee(@Query("id") int id);

        @GET("live/payStatus")
        Observable<VideoPayType> getVideoPayStatusByCourseId(@Query("course_id") int course_id);

        @GET("live/detail")
        Observable<LiveCourse> getCourseDetailByCourseId(@Query("course_id") int course_id);

        @GET("live/videos")
        Observable<List<LiveCourse>> getCourseVideoListByCourseId(@Query("course_id") int course_id);

        @FormUrlEncoded
        @POST("live/play")
        Observable<Void> addCourseVideoPlayCount(@Field("course_id") int course_id);

        @GET("live/mine")
        Observable<List<LiveCourse>> getMyBuyVideo(@Query("page") int page, @Query("module_id") String module_id);

        @GET("live/payLog")
        Observable<List<PayLog>> getPayLog(@Query("page") int page);

        @FormUrlEncoded
        @POST("live/exchange")
        Observable<Void> exchangeCourseByCard(@Field("resource_id") int resource_id, @Field("resource_type") int resource_type, @Field("activation_code") String activation_code);

        @FormUrlEncoded
        @POST("live/finishTrySee")
        Observable<Void> finishTrySee(@Field("id") int id);

        @GET("live/questions")
        Observable<List<Moment>> getCourseQuestionListByCourseIdAndPage(@Query("course_id") int course_id, @Query("page") int page);

        @FormUrlEncoded
        @POST("live/ask")
        Observable<Void> createQuestionByCourseId(@Field("course_id") int course_id, @Field("content") String content);

        @FormUrlEncoded
        @POST("live/reply")
        Observable<Void> replyQuestionCommentByCourseIdAndQuestionId(@Field("course_id") int course_id, @Field("question_id") int question_id, @Field("reference_id") int reference_id, @Field("content") String content);
    }

    /** Courses grouped by category, 10 groups a page. */
    public static Observable<List<ListLiveCourse>> getListLiveCourse(int page) {
        return CoreKit.create(Api.class).getListLiveCourse(page);
    }

    public static Observable<List<LiveClassify>> getLiveClassify() {
        return CoreKit.create(Api.class).getLiveClassify();
    }

    /** Most played first. */
    public static Observable<List<LiveCourse>> getLiveCourseByHot(int page) {
        return CoreKit.create(Api.class).getLiveCourseByHot(page);
    }

    /** Newest first. */
    public static Observable<List<LiveCourse>> getLiveCourseByTime(int page) {
        return CoreKit.create(Api.class).getLiveCourseByTime(page);
    }

    public static Observable<List<LiveCourse>> getLiveCourseByCate(int page, int cate_id) {
        return CoreKit.create(Api.class).getLiveCourseByCate(page, cate_id);
    }

    /** The courses of one module ("VIDEO", "ZZ_VIDEO", "ZZ_STORY"); cate_id 0 means every category. */
    public static Observable<List<LiveCourse>> getLiveCourseByModule(int page, int cate_id, String module_id) {
        return CoreKit.create(Api.class).getLiveCourseByModule(page, cate_id, module_id);
    }

    public static Observable<List<LiveCourse>> seachLiveCourse(int page, String key) {
        return CoreKit.create(Api.class).seachLiveCourse(page, key);
    }

    /** Live lessons on air at some time today (type 1). */
    public static Observable<List<LiveCourse>> getTodayLive() {
        return CoreKit.create(Api.class).getTodayLive();
    }

    /** Live lessons from tomorrow on, for a month (type 2). */
    public static Observable<List<LiveCourse>> getMonthLive() {
        return CoreKit.create(Api.class).getMonthLive();
    }

    /** Whether the user may watch a live lesson. */
    public static Observable<VideoPayType> getLiveIsCanSee(int id) {
        return CoreKit.create(Api.class).getLiveIsCanSee(id);
    }

    public static Observable<VideoPayType> getVideoPayStatusByCourseId(int course_id) {
        return CoreKit.create(Api.class).getVideoPayStatusByCourseId(course_id);
    }

    public static Observable<LiveCourse> getCourseDetailByCourseId(int course_id) {
        return CoreKit.create(Api.class).getCourseDetailByCourseId(course_id);
    }

    /** The videos (or audios) of a course. */
    public static Observable<List<LiveCourse>> getCourseVideoListByCourseId(int course_id) {
        return CoreKit.create(Api.class).getCourseVideoListByCourseId(course_id);
    }

    public static Observable<Void> addCourseVideoPlayCount(int course_id) {
        return CoreKit.create(Api.class).addCourseVideoPlayCount(course_id);
    }

    /** The courses of one module that the user bought. */
    public static Observable<List<LiveCourse>> getMyBuyVideo(int page, String module_id) {
        return CoreKit.create(Api.class).getMyBuyVideo(page, module_id);
    }

    public static Observable<List<PayLog>> getPayLog(int page) {
        return CoreKit.create(Api.class).getPayLog(page);
    }

    /** Unlocks a resource (resource_type 2 = course) with a VIP card code. */
    public static Observable<Void> exchangeCourseByCard(int resource_id, int resource_type, String activation_code) {
        return CoreKit.create(Api.class).exchangeCourseByCard(resource_id, resource_type, activation_code);
    }

    /** The trial of a live lesson has been watched to its end. */
    public static Observable<Void> finishTrySee(int id) {
        return CoreKit.create(Api.class).finishTrySee(id);
    }

    public static Observable<List<Moment>> getCourseQuestionListByCourseIdAndPage(int course_id, int page) {
        return CoreKit.create(Api.class).getCourseQuestionListByCourseIdAndPage(course_id, page);
    }

    public static Observable<Void> createQuestionByCourseId(int course_id, String content) {
        return CoreKit.create(Api.class).createQuestionByCourseId(course_id, content);
    }

    /** reference_id is the reply answered, 0 for the question itself. */
    public static Observable<Void> replyQuestionCommentByCourseIdAndQuestionId(int course_id, int question_id, int reference_id, String content) {
        return CoreKit.create(Api.class).replyQuestionCommentByCourseIdAndQuestionId(course_id, question_id, reference_id, content);
    }
}
