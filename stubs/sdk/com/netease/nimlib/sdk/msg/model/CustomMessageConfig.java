/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): a message's own delivery settings. The
 * stand-in keeps none, so IMMessage.getConfig() is null; the app only logs it.
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
}
