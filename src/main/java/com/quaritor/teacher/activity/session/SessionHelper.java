/*
 * Opens chat screens and builds the recent-contacts list. getRecentContactsFragment wires up a
 * callback that logs list events and, when an item is clicked, routes it by session type. Every
 * chat launch goes through NimUIKit.startChatting with a session type, a customization and an
 * optional anchor message. The team customization is built once and cached in a static field, so
 * all team chats share the same options button.
 */
package com.quaritor.teacher.activity.session;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.common.collect.Lists;
import com.quaritor.android.R;
import com.quaritor.android.im.NimUIKit;
import com.quaritor.android.im.recent.RecentContactsCallback;
import com.quaritor.android.im.recent.RecentContactsFragment;
import com.quaritor.android.im.session.SessionCustomization;
import com.quaritor.utils.UIHelper;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class SessionHelper {

    public static void init() {
    }


    public static RecentContactsFragment getRecentContactsFragment(){
        // Declared final because the anonymous callback below reads it to get the hosting Activity
        // when an item is clicked.
        final RecentContactsFragment recentContactsFragment = new RecentContactsFragment();

        recentContactsFragment.setCallback(new RecentContactsCallback() {
            // The load hook and the unread-count hook only log under the tag "callback". Nothing
            // else reacts to them here.
            @Override
            public void onRecentContactsLoaded() {
                Log.e("callback", "onRecentContactsLoaded:");
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
                Log.e("callback", "onUnreadCountChange:" + unreadCount);
            }

            // The System-type check for contact id "publicAccount" runs first, so that contact
            // opens the public article list. Team contacts open a team chat. Any other contact,
            // including other System sessions, falls through to a one-to-one chat with its contact
            // id.
            @Override
            public void onItemClick(RecentContact recent) {
                // 公众号文章列表
                if (recent.getSessionType() == SessionTypeEnum.System && recent.getContactId().equals("publicAccount")) {
                    UIHelper.showPublicArticleList(recentContactsFragment.getActivity());
                } else if (recent.getSessionType() == SessionTypeEnum.Team) {
                    SessionHelper.startTeamSession(recentContactsFragment.getActivity(), recent.getContactId());
                } else {
                    // 其他消息跳转
                    SessionHelper.startP2PSession(recentContactsFragment.getActivity(), recent.getContactId());
                }
            }

            // Both digest hooks only log their argument and return null.
            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                Log.e("callback", "getDigestOfAttachment:" + attachment.toString());
                return null;
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                Log.e("callback", "getDigestOfTipMsg:" + recent.toString());
                return null;
            }
        });


        return recentContactsFragment;
    }

    /**
     * ***************************************** 启动聊天 *****************************************
     */

    // 启动单聊
    public static void startP2PSession(Context context, String account) {
        // Starts a one-to-one chat with no anchor message.
        startP2PSession(context, account, null);
    }

    /**
     * Passes the account, the P2P session type, the result of getP2pCustomization and the anchor
     * to NimUIKit.startChatting.
     */
    public static void startP2PSession(Context context, String account, IMMessage anchor) {
        NimUIKit.startChatting(context, account, SessionTypeEnum.P2P, getP2pCustomization(), anchor);
    }

    // 设置单聊页面定制
    private static SessionCustomization p2pCustomization;

    private static SessionCustomization getP2pCustomization() {
        if (p2pCustomization != null) {
            p2pCustomization = new SessionCustomization();
            // 定制more栏
            SessionCustomization.OptionsButton optionsButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String account) {
                }
            };
            optionsButton.iconId = R.drawable.nim_team_admin_icon;

            p2pCustomization.buttons = Lists.newArrayList(optionsButton);

        }
        return p2pCustomization;
    }

    // 启动群聊
    public static void startTeamSession(Context context, String tid) {
        // Starts a team chat with no anchor message.
        startTeamSession(context, tid, null);
    }

    public static void startTeamSession(Context context, String tid, IMMessage anchor) {
        NimUIKit.startChatting(context, tid, SessionTypeEnum.Team, getTeamCustomization(), anchor);
    }

    // 设置群聊页面定制
    private static SessionCustomization teamCustomization;

    /**
     * On the first call this builds the team customization and stores it in teamCustomization, and
     * later calls return that same instance. Its single options button calls UIHelper.showTeamInfo
     * with the session id it is given.
     */
    private static SessionCustomization getTeamCustomization() {
        if (teamCustomization == null) {
            teamCustomization = new SessionCustomization();
            // 定制more栏
            SessionCustomization.OptionsButton optionsButton = new SessionCustomization.OptionsButton() {
                @Override
                public void onClick(Context context, View view, String sessionId) {
                    UIHelper.showTeamInfo(context, sessionId);
                }
            };
            optionsButton.iconId = R.drawable.nim_team_admin_icon;

            teamCustomization.buttons = Lists.newArrayList(optionsButton);
        }
        return teamCustomization;
    }

    // 启动群聊
    public static void startTeamSession(Context context, String sessionId, Class<? extends Activity> backToClass, IMMessage anchor) {
        // Does the same as the anchor overload, but also hands backToClass, an Activity class, to
        // NimUIKit.startChatting, together with the cached team customization.
        NimUIKit.startChatting(context, sessionId, SessionTypeEnum.Team, getTeamCustomization(), backToClass, anchor);
    }
}
