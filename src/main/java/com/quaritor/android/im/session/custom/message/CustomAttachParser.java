/*
 * Turns a custom message's stored JSON back into an attachment. The app defines no custom message
 * kinds of its own, so the attachment just keeps the JSON (toString gives it, for digests and logs).
 */
package com.quaritor.android.im.session.custom.message;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        return new JsonAttachment(attach);
    }

    static class JsonAttachment implements MsgAttachment {

        private final String json;

        JsonAttachment(String json) {
            this.json = json;
        }

        @Override
        public String toJson(boolean send) {
            return json;
        }

        @Override
        public String toString() {
            return json;
        }
    }
}
