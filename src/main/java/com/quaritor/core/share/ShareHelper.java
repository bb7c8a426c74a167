/*
 * Wraps the Umeng social SDK. init registers the platform keys once, and the startShare and
 * startShareLink methods open a share panel with a web-page card and a thumbnail. The hosting
 * activity must forward onActivityResult so the SDK receives the results of the platform screens
 * it launched. The startShare overload without a title takes the title from the logged-in user's
 * school name.
 */
package com.quaritor.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {

    /**
     * Call once before any share panel is opened: it sets the SDK flags, registers the WeChat and
     * QQ credentials and creates the UMShareAPI instance for this context.
     */
    public static void init(Context context) {
        Config.DEBUG = true;
        Config.isUmengSina = true;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        UMShareAPI.get(context);
    }

    /**
     * The card has no description (null), and url is the thumbnail image address. The panel lists
     * six platforms in the order given.
     */
    public static void startShare(Activity activity, String targetUrl, String title, String url, UMShareListener listener) {
        new ShareAction(activity).withMedia(new UMWeb(targetUrl, title, null, new UMImage(activity, url)))
                .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN)
                .setCallback(listener).open();
    }

    public static void startShare(Activity activity, String target, String url, UMShareListener listener) {
        // Needs a logged-in user who has a school: if getLoginUser returns null, or the school is
        // null, this throws a NullPointerException.
        User user = HttpCache.getInstance().getLoginUser();
        String title = user.getSchool().name;
        startShare(activity, target, title, url, listener);
    }

    /**
     * Unlike startShare, this passes a description and offers only the four WeChat and QQ targets.
     */
    public static void startShareLink(Activity activity, String targetUrl, String title, String des, String url, UMShareListener listener) {
        new ShareAction(activity).withMedia(new UMWeb(targetUrl, title, des, new UMImage(activity, url)))
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(listener).open();
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
    }
}
