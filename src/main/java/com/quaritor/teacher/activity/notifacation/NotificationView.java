/*
 * Callbacks a notification screen implements: a plain success, an error message, and the fetched
 * system notification.
 */
package com.quaritor.teacher.activity.notifacation;

import com.quaritor.android.net.modal.SystemNotification;
import com.quaritor.android.ui.base.JMvpView;

public interface NotificationView extends JMvpView {
    void onSuccess();

    void onErrors(String error);
    void onGetNotification(SystemNotification systemNotification);

}
