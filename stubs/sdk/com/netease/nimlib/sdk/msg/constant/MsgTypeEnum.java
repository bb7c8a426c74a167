/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the kind of a message, with the tip
 * that stands for it in a digest. The stand-in sends text and custom messages.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text("文本消息"),
    custom("自定义消息");

    private final String sendMessageTip;

    MsgTypeEnum(String sendMessageTip) {
        this.sendMessageTip = sendMessageTip;
    }

    public String getSendMessageTip() {
        return sendMessageTip;
    }
}
