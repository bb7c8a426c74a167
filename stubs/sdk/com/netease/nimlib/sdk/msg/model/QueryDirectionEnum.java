/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): which way MsgService.queryMessageListEx
 * pages from its anchor: to older messages or to newer ones.
 */
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
