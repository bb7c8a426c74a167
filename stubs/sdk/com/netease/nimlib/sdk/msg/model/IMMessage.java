/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): one chat message as the stub server
 * stores it, seen by the logged-in account: sessionId is the other account of a P2P chat, the team
 * id of a team chat, the system account of a System session. Built by MessageBuilder or from the
 * server's answers; a custom message's attachment is parsed from its stored JSON when asked for.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.ImClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class IMMessage implements Serializable {

    private String uuid;
    private String sessionId;
    private SessionTypeEnum sessionType;
    private String fromAccount;
    private MsgTypeEnum msgType;
    private String content;
    private String attach;
    private long time;
    private transient MsgAttachment attachment;

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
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

    public MsgAttachment getAttachment() {
        if (attachment == null && attach != null && !attach.isEmpty()) {
            attachment = ImClient.parse(attach);
        }
        return attachment;
    }

    public CustomMessageConfig getConfig() {
        return null;
    }
}
