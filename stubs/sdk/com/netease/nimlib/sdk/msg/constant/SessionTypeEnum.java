/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): the kind of a conversation. P2P with
 * one account, Team with a class's team (team id = class id), System from a system account such
 * as "publicAccount".
 */
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P,
    Team,
    System
}
