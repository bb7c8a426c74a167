/*
 * The teacher app's Application: the backend's address comes from the base_url setting, pushes
 * reach EventManager and a kick-out (by the backend or by the IM server) logs the user out,
 * through the AppEvent handed to CoreKit. It starts the IM kit.
 */
package com.quaritor.teacher;

import com.quaritor.android.R;
import com.quaritor.android.ui.im.IMKit;
import com.quaritor.core.CoreApplication;
import com.quaritor.core.notification.AppEvent;
import com.quaritor.core.notification.BaseNotification;
import com.quaritor.event.EventManager;
import com.quaritor.utils.UIHelper;

public class TeacherApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        IMKit.getInstance().init(this, getString(R.string.nim_app_key), new IMKit.IMCallBack() {
            @Override
            public void onKickOut() {
                UIHelper.logout(TeacherApplication.this);
            }
        });
    }

    @Override
    public String getBaseUrl() {
        return getString(R.string.base_url);
    }

    @Override
    public AppEvent getNotificationEvent() {
        return new AppEvent() {
            @Override
            public void onNotificationEvent(BaseNotification notification) {
                EventManager.onReceivedNotification(notification);
            }

            @Override
            public void kickOut() {
                UIHelper.logout(TeacherApplication.this);
            }
        };
    }
}
