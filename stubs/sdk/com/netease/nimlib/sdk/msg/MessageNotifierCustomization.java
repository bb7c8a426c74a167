/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the texts of the status-bar
 * notification of a new message. Part of SDKOptions; the stand-in shows no status-bar
 * notifications, so it is never asked.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface MessageNotifierCustomization {

    String makeNotifyContent(String nick, IMMessage message);

    String makeTicker(String nick, IMMessage message);
}
