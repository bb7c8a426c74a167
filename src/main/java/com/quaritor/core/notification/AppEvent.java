/*
 * Callbacks for a parsed notification and for the kick-out event.
 */
package com.quaritor.core.notification;

public interface AppEvent {

    void onNotificationEvent(BaseNotification notification);

    /**
     * 被其他设备挤下线提醒
     */
    void kickOut();
}
