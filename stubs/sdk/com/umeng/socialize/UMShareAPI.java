/*
 * Stand-in for the Umeng share SDK, which no registry serves. get(Context) returns the single
 * instance and remembers the application context (handed to ContextUtil, which answers its package
 * name). The stand-in launches no platform screens, so onActivityResult has nothing to deliver.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        if (context != null) {
            Context app = context.getApplicationContext();
            ContextUtil.setContext(app != null ? app : context);
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No platform screen was started by the stand-in, so there is no result to hand on.
    }
}
