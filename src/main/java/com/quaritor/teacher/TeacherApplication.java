/*
 * The teacher app's Application: the backend's address comes from the base_url setting, and
 * pushes and kick-outs reach the app through the AppEvent handed to CoreKit.
 */
package com.quaritor.teacher;

import com.quaritor.android.R;
import com.quaritor.core.CoreApplication;
import com.quaritor.core.notification.AppEvent;
import com.quaritor.core.notification.BaseNotification;

public class TeacherApplication extends CoreApplication {

    @Override
    public String getBaseUrl() {
        return getString(R.string.base_url);
    }

    @Override
    public AppEvent getNotificationEvent() {
        return new AppEvent() {
            @Override
            public void onNotificationEvent(BaseNotification notification) {
            }

            @Override
            public void kickOut() {
            }
        };
    }
}
