/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): makes messages from the logged-in
 * account, in the shape the stub server stores them, to send with MsgService.sendMessage; and
 * empty anchors for MsgService.queryMessageListEx.
 */
package com.netease.nimlib.sdk.msg;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.ImClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.UUID;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return create(sessionId, sessionType, MsgTypeEnum.text, text, "", System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum sessionType, String content, MsgAttachment attachment) {
        return create(sessionId, sessionType, MsgTypeEnum.custom, content, attachment.toJson(true), System.currentTimeMillis());
    }

    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum sessionType, long time) {
        return create(sessionId, sessionType, MsgTypeEnum.text, "", "", time);
    }

    private static IMMessage create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content, String attach, long time) {
        JsonObject message = new JsonObject();
        message.addProperty("uuid", UUID.randomUUID().toString());
        message.addProperty("sessionId", sessionId);
        message.addProperty("sessionType", sessionType.name());
        message.addProperty("fromAccount", ImClient.account());
        message.addProperty("msgType", msgType.name());
        message.addProperty("content", content);
        message.addProperty("attach", attach);
        message.addProperty("time", time);
        return ImClient.GSON.fromJson(message, IMMessage.class);
    }
}
