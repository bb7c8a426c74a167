/*
 * Marker type for the payload classes named by NotificationType.
 */
package com.quaritor.core.notification;

public interface INotification {

}
