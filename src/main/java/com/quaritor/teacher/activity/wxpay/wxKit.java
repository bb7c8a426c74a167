/*
 * Holds the app's WeChat API (IWXAPI of the WeChat SDK), created and registered with the app id of
 * R.string.wx_app_id the first time getInstance is called. Pay screens hand their PayReq to api;
 * WeChat reports the result to WXPayEntryActivity. Without WeChat installed the API reports no
 * pay support and sends nothing.
 */
package com.quaritor.teacher.activity.wxpay;

import android.content.Context;

import com.quaritor.android.R;
import com.quaritor.core.AppCache;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class wxKit {

    public static IWXAPI api;

    private static wxKit instance;

    private wxKit() {
    }

    public static wxKit getInstance() {
        if (instance == null) {
            Context context = AppCache.getContext();
            String appId = context.getString(R.string.wx_app_id);
            api = WXAPIFactory.createWXAPI(context, appId);
            api.registerApp(appId);
            instance = new wxKit();
        }
        return instance;
    }
}
