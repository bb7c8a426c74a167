/*
 * The backend's WeChat pay call: an order for a resource (type 1 live lesson, 2 course,
 * 3 activity, 4 teacher book), signed by the server for the WeChat SDK. The order is paid only
 * when WeChat pays it.
 */
package com.quaritor.android.net.service;

import com.quaritor.android.net.modal.WxPayBean;
import com.quaritor.core.CoreKit;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

public class WxPayService {

    interface Api {
        @FormUrlEncoded
        @POST("wxpay/order")
        Observable<WxPayBean> getPayTests(@Field("resource_id") int resource_id, @Field("resource_type") int resource_type);
    }

    public static Observable<WxPayBean> getPayTests(int resource_id, int resource_type) {
        return CoreKit.create(Api.class).getPayTests(resource_id, resource_type);
    }
}
