/*
 * Holds one pushed notification decoded from JSON: its text, push time, a data block with id, type
 * and url, and a kind resolved to a NotificationType constant. parse builds a Gson instance that
 * routes the "type" field through NotificationSerializer, so the string key is turned into an enum
 * value during decoding.
 */
package com.quaritor.core.notification;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class BaseNotification<T> {

    @SerializedName(value = "notification")
    private String notifiContent;

    @SerializedName(value = "push_time")
    private long pushTime;

    @SerializedName(value = "data")
    public NotificationData data;

    @SerializedName(value = "type")
    private NotificationType type;

    public String getContent() {
        return notifiContent;
    }

    public long getTime() {
        return pushTime;
    }

    /**
     * A new Gson is built on every call. Malformed JSON makes fromJson throw JsonSyntaxException.
     */
    public static BaseNotification parse(String json) {
        final Gson gson = new GsonBuilder().registerTypeAdapter(NotificationType.class,
                new NotificationSerializer()).create();
        return gson.fromJson(json, BaseNotification.class);
    }

    @Override
    public String toString() {
        return "BaseNotification{" +
                "notifiContent='" + notifiContent + '\'' +
                ", pushTime=" + pushTime +
                ", data=" + data +
                ", type=" + type +
                '}';
    }

    /**
     * The ID is the constant's declaration position, so reordering NotificationType constants
     * changes it. type must have been parsed, since a missing "type" field leaves it null.
     */
    public int getTypeID(){
        return type.ordinal();
    }

    public NotificationType getType() {
        return type;
    }

    public class NotificationData {

        @SerializedName(value = "id")
        public int id;

        @SerializedName(value = "type")
        public int type;

        @SerializedName(value = "url")
        public String url;

        @Override
        public String toString() {
            return "NotificationData{" +
                    "id=" + id +
                    '}';
        }
    }
}
