/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): how new messages show in the status
 * bar. The stand-in shows no status-bar notifications, so the app's default config has nothing
 * to set.
 */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
