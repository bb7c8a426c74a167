/*
 * The backend's calls on the invites the user received: the open ones, accepting one (the user
 * joins the school and class it names) and ignoring one.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Invite;
import com.quaritor.core.CoreKit;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public class InviteService {

    interface Api {
        @GET("invite/list")
        Observable<List<Invite>> getInviteList();

        @FormUrlEncoded
        @POST("invite/pass")
        Observable<Void> passInvite(@Field("id") int id);

        @FormUrlEncoded
        @POST("invite/delete")
        Observable<Void> deleteInvite(@Field("id") int id);
    }

    public static Observable<List<Invite>> getInviteList() {
        return CoreKit.create(Api.class).getInviteList();
    }

    public static Observable<Void> passInvite(int id) {
        return CoreKit.create(Api.class).passInvite(id);
    }

    public static Observable<Void> deleteInvite(int id) {
        return CoreKit.create(Api.class).deleteInvite(id);
    }
}
