/*
 * The IM kit's entry point. init keeps the application context; doLogin logs in to the IM server,
 * keeps the account and fills the team cache; clearCache forgets both on logout. The start*
 * methods open ChatActivity, the plain chat screen of one session (P2P with an account, Team with
 * a team id), with the session's customization (options buttons) and, if given, the screen to go
 * back to. The location provider and the message filters are kept; the plain chat screen
 * (text only, no forwarding or revoking) never asks them.
 */
package com.quaritor.android.im;

import android.app.Activity;
import android.content.Context;

import com.quaritor.android.im.cache.DataCacheManager;
import com.quaritor.android.im.session.ChatActivity;
import com.quaritor.android.im.session.SessionCustomization;
import com.quaritor.android.im.session.module.LocationProvider;
import com.quaritor.android.im.session.module.MsgForwardFilter;
import com.quaritor.android.im.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class NimUIKit {

    private static Context context;
    private static String account;
    private static LocationProvider locationProvider;
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;

    public static void init(Context context) {
        NimUIKit.context = context.getApplicationContext();
    }

    /** The logged-in IM account, null before login and after clearCache. */
    public static String getAccount() {
        return account;
    }

    public static void doLogin(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        NIMClient.getService(AuthService.class).login(loginInfo).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                account = param.getAccount();
                DataCacheManager.buildDataCacheAsync();
                callback.onSuccess(param);
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed(code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onException(exception);
            }
        });
    }

    public static void clearCache() {
        account = null;
        DataCacheManager.clearDataCache();
    }

    public static void startP2PSession(Context context, String account) {
        startChatting(context, account, SessionTypeEnum.P2P, null, null);
    }

    public static void startTeamSession(Context context, String tid) {
        startChatting(context, tid, SessionTypeEnum.Team, null, null);
    }

    public static void startChatting(Context context, String id, SessionTypeEnum sessionType,
                                     SessionCustomization customization, IMMessage anchor) {
        startChatting(context, id, sessionType, customization, null, anchor);
    }

    /** anchor is not used: the plain chat screen always shows the newest messages. */
    public static void startChatting(Context context, String id, SessionTypeEnum sessionType,
                                     SessionCustomization customization, Class<? extends Activity> backToClass,
                                     IMMessage anchor) {
        ChatActivity.start(context, id, sessionType, customization, backToClass);
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }
}
