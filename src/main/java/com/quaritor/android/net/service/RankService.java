/*
 * The backend's ranking calls. Points: parents, teachers and masters ranked by their points (in
 * all, with today's, yesterday's and the last seven days' points), a user's place, and a user's
 * points history between two days. Flowers: babies and teachers ranked by the flowers received
 * or given today, this week or this month, and the babies a teacher gave flowers to.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfMaster;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;

public class RankService {

    interface Api {
        @GET("rank/parent")
        Observable<List<Rank>> getRankOfParent();

        @GET("rank/teacher")
        Observable<List<Rank>> getRankOfTeacher();

        @GET("rank/parentInClass")
        Observable<List<Rank>> getRankOfParentInClass();

        @GET("rank/masterCountry")
        Observable<RankOfMaster> getRankOfMasterCountry();

        @GET("rank/masterCity")
        Observable<RankOfMaster> getRankOfMasterCity();

        @GET("rank/scoreDetail")
        Observable<List<RankDetail>> getScoreDetail(@Query("userId") int userId, @Query("page") int page,
                                                    @Query("start") String start, @Query("end") String end);

        @GET("rank/user")
        Observable<Rank> getRankUserDeatil(@Query("userId") int userId);

        @GET("rank/babyFlower")
        Observable<List<User>> getBabyFlowerRank(@Query("type") String type);

        @GET("rank/teacherFlower")
        Observable<List<User>> getTeacherFlowerRank(@Query("type") String type);

        @GET("rank/babyFlowerDetail")
        Observable<List<User>> getBabyFlowerDeatil(@Query("userId") int userId, @Query("type") String type);
    }

    /** The parents of the user's school. */
    public static Observable<List<Rank>> getRankOfParent() {
        return CoreKit.create(Api.class).getRankOfParent();
    }

    /** The teachers of the user's school. */
    public static Observable<List<Rank>> getRankOfTeacher() {
        return CoreKit.create(Api.class).getRankOfTeacher();
    }

    /** The parents of the classes the user sees, each with the class (grouped on the device). */
    public static Observable<List<Rank>> getRankOfParentInClass() {
        return CoreKit.create(Api.class).getRankOfParentInClass();
    }

    /** All masters, with the user's own place. */
    public static Observable<RankOfMaster> getRankOfMasterCountry() {
        return CoreKit.create(Api.class).getRankOfMasterCountry();
    }

    /** The masters of schools in the city of the user's school, with the user's own place. */
    public static Observable<RankOfMaster> getRankOfMasterCity() {
        return CoreKit.create(Api.class).getRankOfMasterCity();
    }

    /**
     * The user's points between start and end ("yyyy-MM-dd"; an empty start means from the
     * beginning), newest first, 10 a page; sum_score is the total up to that line.
     */
    public static Observable<List<RankDetail>> getScoreDetail(int userId, int page, String start, String end) {
        return CoreKit.create(Api.class).getScoreDetail(userId, page, start, end);
    }

    /** The user with the points in all, and the user's place among the same role in the school. */
    public static Observable<Rank> getRankUserDeatil(int userId) {
        return CoreKit.create(Api.class).getRankUserDeatil(userId);
    }

    /** Babies of the school (as their parent's account named after the baby), count = flowers. */
    public static Observable<List<User>> getBabyFlowerRankOfToday() {
        return CoreKit.create(Api.class).getBabyFlowerRank("today");
    }

    public static Observable<List<User>> getBabyFlowerRankOfWeek() {
        return CoreKit.create(Api.class).getBabyFlowerRank("week");
    }

    public static Observable<List<User>> getBabyFlowerRankOfMonth() {
        return CoreKit.create(Api.class).getBabyFlowerRank("month");
    }

    /** Teachers of the school, count = flowers given. */
    public static Observable<List<User>> getTeacherFlowerRankOfToday() {
        return CoreKit.create(Api.class).getTeacherFlowerRank("today");
    }

    public static Observable<List<User>> getTeacherFlowerRankOfWeek() {
        return CoreKit.create(Api.class).getTeacherFlowerRank("week");
    }

    public static Observable<List<User>> getTeacherFlowerRankOfMonth() {
        return CoreKit.create(Api.class).getTeacherFlowerRank("month");
    }

    /** The babies teacher userId gave flowers to in the period ("today", "week" or "month"). */
    public static Observable<List<User>> getBabyFlowerDeatil(int userId, String type) {
        return CoreKit.create(Api.class).getBabyFlowerDeatil(userId, type);
    }
}
