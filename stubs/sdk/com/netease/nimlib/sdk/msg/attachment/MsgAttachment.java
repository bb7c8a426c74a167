/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the payload of a custom message. It is
 * sent and stored as the JSON toJson gives; the registered MsgAttachmentParser turns it back.
 */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {

    String toJson(boolean send);
}
