/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): one conversation in the logged-in
 * account's recent list, as the stub server computes it: the other party (contactId, as in
 * IMMessage.getSessionId), the last message and how many messages from others are unread.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.ImClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {

    private String contactId;
    private SessionTypeEnum sessionType;
    private String fromAccount;
    private MsgTypeEnum msgType;
    private String content;
    private String attach;
    private long time;
    private int unreadCount;
    private transient MsgAttachment attachment;

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public MsgAttachment getAttachment() {
        if (attachment == null && attach != null && !attach.isEmpty()) {
            attachment = ImClient.parse(attach);
        }
        return attachment;
    }
}
