/*
 * Turns incoming notifications into chat-state upkeep. Leaving a baby binding, class or school
 * either wipes local messages and asks the UI to rebuild its chat channel, or drops one
 * conversation. Joining a class or school only rebuilds the data cache asynchronously.
 */
package com.quaritor.event;

import com.quaritor.android.im.cache.DataCacheManager;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.core.notification.BaseNotification;
import com.quaritor.core.userinfo.AppUserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.greenrobot.eventbus.EventBus;

public class EventManager {

    //更换班级
    //更换学校
    //解绑宝贝
    public static void onReceivedNotification(BaseNotification notification) {
        switch (notification.getType()) {
            case UNBIND_BABY:
            case EXIT_GRADE:
            case EXIT_SCHOOL:
                shouldRecreate(notification.data.id);
                break;
            case ENTER_GRADE:
            case ENTER_SCHOOL:
                shouldReBuild();
                break;
            default:
                break;
        }
    }

    private static void shouldReBuild() {
        DataCacheManager.buildDataCacheAsync();
    }

    private static void shouldRecreate(int userid) {
        // The notification's data id is compared with the logged-in user's logicId. If they match,
        // the whole NIM message database is cleared and a ReCreateMessage is posted on the default
        // EventBus. Otherwise only that user's P2P recent contact is removed and the cache is
        // rebuilt.
        if (AppUserInfoHelper.getLoginUser().logicId == userid) {
            NIMClient.getService(MsgService.class).clearMsgDatabase(true);
            EventBus.getDefault().post(new ReCreateMessage());
        } else {
            NIMClient.getService(MsgService.class).deleteRecentContact2(HttpCache.getInstance().getAccountById(userid), SessionTypeEnum.P2P);
            EventManager.shouldReBuild();
        }
    }
}
