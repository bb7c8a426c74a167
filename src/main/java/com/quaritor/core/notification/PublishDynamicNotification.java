/*
 * Payload class tied to PUBLISH_DYNAMIC in NotificationType. It binds the JSON fields moment_id,
 * user_role_id and role, and role is constrained by the User.UserRole annotation.
 */
package com.quaritor.core.notification;

import com.google.gson.annotations.SerializedName;
import com.quaritor.core.http.entry.User;

public class PublishDynamicNotification implements INotification{

    @SerializedName(value = "moment_id")
    public int id;

    @SerializedName(value = "user_role_id")
    public int userId;

    @SerializedName(value = "role")
    @User.UserRole
    public String role;

    @Override
    public String toString() {
        return "PublishDynamicNotification{" +
                "id=" + id +
                ", userId=" + userId +
                ", role='" + role + '\'' +
                '}';
    }
}
