/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): one account in a team, and whether the
 * team has muted it (the stub server's "im_mutes", which the backend's mute call also writes).
 */
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public class TeamMember implements Serializable {

    private String tid;
    private String account;
    private boolean mute;

    public String getTid() {
        return tid;
    }

    public String getAccount() {
        return account;
    }

    public boolean isMute() {
        return mute;
    }
}
