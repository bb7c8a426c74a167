/*
 * The backend's calls on class dynamics (posts) and their replies: the paged list of a class,
 * one post, its replies, likes, points, replying with pictures, deleting, and sharing a picture.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.CommonId;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.ReturnObject;
import com.quaritor.android.net.modal.Share;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * Each wrapper forwards its arguments unchanged to a new Api instance from CoreKit.create; nothing
 * here caches, checks or schedules the calls.
 */
public class DynamicService {

    interface Api {
        @GET("dynamic/one")
        Observable<Dynamic> getOneDynamic(@Query("id") int id);

        /**
         * The three values travel as separate query parameters, for example
         * page=2&classId=7&type=0 for the second page of every kind in class 7.
         */
        @GET("dynamic/list")
        Observable<List<Dynamic>> getDynamicList(@Query("page") int page, @Query("classId") int classId,
                                                 @Query("type") int type);

        @GET("dynamic/replyList")
        Observable<List<Reply>> getReplyList(@Query("id") int id);

        /**
         * Has the same shape as addReplyScore but a different path, so the id must be a post id
         * here and a reply id there.
         */
        @FormUrlEncoded
        @POST("dynamic/addScore")
        Observable<Void> addDynamicScore(@Field("id") int id, @Field("score") int score);

        @FormUrlEncoded
        @POST("dynamic/delete")
        Observable<Void> deleteDynamic(@Field("id") int id);

        @FormUrlEncoded
        @POST("dynamic/addReplyScore")
        Observable<Void> addReplyScore(@Field("id") int id, @Field("score") int score);

        @FormUrlEncoded
        @POST("dynamic/deleteReply")
        Observable<Void> deleteReply(@Field("id") int id);

        /**
         * Unlike the other POSTs here it does not answer Void, because the post's id comes back in
         * a CommonId.
         */
        @FormUrlEncoded
        @POST("dynamic/like")
        Observable<CommonId> addLike(@Field("id") int id);

        /**
         * The image is named by its url string, not by position, so the url passed must match the
         * one stored on the post.
         */
        @FormUrlEncoded
        @POST("dynamic/deleteImage")
        Observable<Void> deleteOneImage(@Field("id") int id, @Field("url") String url);

        /**
         * Retrofit sends an array Field as one repeated images pair per element and leaves out
         * null values, so an empty or null array posts no images at all.
         */
        @FormUrlEncoded
        @POST("dynamic/reply")
        Observable<ReturnObject> replyDynamic(@Field("id") int id, @Field("replyId") int replyId,
                                              @Field("images") String[] images, @Field("comment") String comment);

        /**
         * imgKey picks which picture of the post is shared; the Share returned carries the id that
         * postShareSuccess takes.
         */
        @GET("dynamic/shareUrl")
        Observable<Share> getShareUrl(@Query("id") int id, @Query("imgKey") String imgKey);

        /**
         * This id is the Share record's id from getShareUrl, not the post's id.
         */
        @FormUrlEncoded
        @POST("dynamic/shareSuccess")
        Observable<Void> postShareSuccess(@Field("id") int id);
    }

    public static Observable<Dynamic> getOneDynamic(int momentId) {
        return CoreKit.create(Api.class).getOneDynamic(momentId);
    }

    /** type 0 lists every kind, 1..4 one kind (动态, 通知, 食谱, 亲子); 10 a page. */
    public static Observable<List<Dynamic>> getDynamicList(int page, int classId, int type) {
        return CoreKit.create(Api.class).getDynamicList(page, classId, type);
    }

    public static Observable<List<Reply>> getReplyList(int dynamicId) {
        return CoreKit.create(Api.class).getReplyList(dynamicId);
    }

    public static Observable<Void> addDynamicScore(int dynamicId, int score) {
        return CoreKit.create(Api.class).addDynamicScore(dynamicId, score);
    }

    public static Observable<Void> deleteDynamic(int dynamicId) {
        return CoreKit.create(Api.class).deleteDynamic(dynamicId);
    }

    public static Observable<Void> addReplyScore(int replyId, int score) {
        return CoreKit.create(Api.class).addReplyScore(replyId, score);
    }

    public static Observable<Void> deleteReply(int replyId) {
        return CoreKit.create(Api.class).deleteReply(replyId);
    }

    /** Likes the post, or takes the like back; answers the post's id. */
    public static Observable<CommonId> addLike(int dynamicId) {
        return CoreKit.create(Api.class).addLike(dynamicId);
    }

    public static Observable<Void> deleteOneImage(int dynamicId, String url) {
        return CoreKit.create(Api.class).deleteOneImage(dynamicId, url);
    }

    /** Replies to the post, or to one of its replies when replyId is not 0; answers the points earned. */
    public static Observable<ReturnObject> replyDynamic(int dynamicId, int replyId, String[] images, String comment) {
        // For example, replyDynamic(5, 0, {"a", "b"}, "hi") posts id=5, replyId=0, images=a,
        // images=b and comment=hi, a reply to the post itself, and answers a ReturnObject with the
        // points earned.
        return CoreKit.create(Api.class).replyDynamic(dynamicId, replyId, images, comment);
    }

    public static Observable<Share> getShareUrl(int dynamicId, String imgKey) {
        return CoreKit.create(Api.class).getShareUrl(dynamicId, imgKey);
    }

    /**
     * Report a share only after getShareUrl has answered, because the id must come from that
     * Share.
     */
    public static Observable<Void> postShareSuccess(int shareId) {
        return CoreKit.create(Api.class).postShareSuccess(shareId);
    }
}
