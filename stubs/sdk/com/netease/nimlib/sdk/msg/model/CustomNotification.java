/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): a notification that is not a chat
 * message, queued for an account on the stub server (the backend's pushes come from "_sys_push_")
 * and handed to MsgServiceObserve.observeCustomNotification by the client's poll.
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {

    private String fromAccount;
    private String content;
    private long time;

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
