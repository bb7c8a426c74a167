/*
 * Says which messages the chat screen must not offer to forward.
 */
package com.quaritor.android.im.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MsgForwardFilter {

    boolean shouldIgnore(IMMessage message);
}
