/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): turns a custom message's stored JSON
 * back into its attachment. MsgService.registerCustomAttachmentParser sets it; the last one set
 * is used.
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String attach);
}
