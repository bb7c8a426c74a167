/*
 * The backend's balance calls: the user's balance, topping it up with a VIP card, and buying a
 * course with it.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.Balance;
import com.quaritor.core.CoreKit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

public class RechargeService {

    interface Api {
        @GET("recharge/balance")
        Observable<Balance> getBalance();

        @FormUrlEncoded
        @POST("recharge/card")
        Observable<Void> addBalance(@Field("card_no") String card_no);

        @FormUrlEncoded
        @POST("recharge/pay")
        Observable<Void> payBalance(@Field("course_id") int course_id);
    }

    public static Observable<Balance> getBalance() {
        return CoreKit.create(Api.class).getBalance();
    }

    public static Observable<Void> addBalance(String card_no) {
        return CoreKit.create(Api.class).addBalance(card_no);
    }

    /** Buys a course with the balance; refused when the balance is short. */
    public static Observable<Void> payBalance(int course_id) {
        return CoreKit.create(Api.class).payBalance(course_id);
    }
}
