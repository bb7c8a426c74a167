/*
 * What the host of RecentContactsFragment is told (the list loaded, the total unread count changed,
 * a conversation was tapped) and asked (the digest of a custom message's attachment or of a tip
 * message; null lets the list show the message kind's own tip).
 */
package com.quaritor.android.im.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    String getDigestOfAttachment(MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);
}
