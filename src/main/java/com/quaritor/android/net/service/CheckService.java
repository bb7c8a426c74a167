/*
 * The backend's review calls: the parents' posts and the assessments waiting for review in the
 * user's class (the whole school for a master), passing them or deleting them.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Every static method asks CoreKit.create for a new Api instance and returns that call's
 * Observable unchanged, with no check of page, type or id here.
 */
public class CheckService {

    /**
     * The paths have no leading slash, so Retrofit resolves them against the base URL of the
     * instance CoreKit.create uses.
     */
    interface Api {
        /**
         * Both page and type go into the query string; for type, 0 means monthly and 1 semester,
         * as the wrapper's comment says.
         */
        @GET("check/assessList")
        Observable<List<Assess>> getCheckAssess(@Query("page") int page, @Query("type") int type);

        /**
         * Retrofit needs FormUrlEncoded on any method with a Field parameter and rejects the
         * interface without it; the same holds for each POST here.
         */
        @FormUrlEncoded
        @POST("check/deleteAssess")
        Observable<Void> deleteAssess(@Field("id") int id);

        @FormUrlEncoded
        @POST("check/passAssess")
        Observable<Void> passAssess(@Field("id") int id);

        /**
         * Unlike the assessment list, this one takes no type, only the page.
         */
        @GET("check/dynamicList")
        Observable<List<Dynamic>> getCheckDynamic(@Query("page") int page);

        @FormUrlEncoded
        @POST("check/passDynamic")
        Observable<Void> passCheckDynamic(@Field("id") int id);

        @FormUrlEncoded
        @POST("check/deleteDynamic")
        Observable<Void> deleteCheckDynamic(@Field("id") int id);
    }

    /** type 0 monthly, 1 semester assessments; 10 a page. */
    public static Observable<List<Assess>> getCheckAssess(int page, int type) {
        return CoreKit.create(Api.class).getCheckAssess(page, type);
    }

    /**
     * The id is an Assess id from getCheckAssess; a Void answer means success brings no data, only
     * completion or an error.
     */
    public static Observable<Void> deleteAssess(int id) {
        return CoreKit.create(Api.class).deleteAssess(id);
    }

    public static Observable<Void> passAssess(int id) {
        return CoreKit.create(Api.class).passAssess(id);
    }

    /** 10 a page. */
    public static Observable<List<Dynamic>> getCheckDynamic(int page) {
        return CoreKit.create(Api.class).getCheckDynamic(page);
    }

    /**
     * Takes a Dynamic id from getCheckDynamic, the same id deleteCheckDynamic would remove.
     */
    public static Observable<Void> passCheckDynamic(int id) {
        return CoreKit.create(Api.class).passCheckDynamic(id);
    }

    public static Observable<Void> deleteCheckDynamic(int id) {
        return CoreKit.create(Api.class).deleteCheckDynamic(id);
    }
}
