/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the settings given to NIMClient.init.
 * The stub IM server needs no app key, and the stand-in shows no status-bar notifications, so
 * these are only kept.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;

public class SDKOptions {

    public String appKey;

    public StatusBarNotificationConfig statusBarNotificationConfig;

    public MessageNotifierCustomization messageNotifierCustomization;
}
