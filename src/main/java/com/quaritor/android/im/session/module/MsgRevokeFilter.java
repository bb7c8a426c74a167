/*
 * Says which messages the chat screen must not offer to revoke.
 */
package com.quaritor.android.im.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgRevokeFilter {

    boolean shouldIgnore(IMMessage message);
}
