/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): messages and recent contacts of the
 * logged-in account, kept by the stub server ("im/..." calls). Sending stores the message (a team
 * refuses members it has muted); history pages by message time from an anchor (MessageBuilder
 * .createEmptyMessage with time 0 for the newest); clearing unread, deleting a recent contact and
 * clearing the messages act for this account only. Sending and clearing unread report the
 * changed recent contact to MsgServiceObserve.observeRecentContact. Clearing the messages also
 * empties the recent list.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit, boolean asc);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void deleteRecentContact2(String account, SessionTypeEnum sessionType);

    void clearMsgDatabase(boolean clearRecent);
}
