/*
 * Stand-in for the NetEase NIM SDK (no registry serves it): a team as the stub server has it, one
 * per class: id = the class id, name = the class name, members = the class's teachers and parents
 * and the school's master.
 */
package com.netease.nimlib.sdk.team.model;

import java.io.Serializable;

public class Team implements Serializable {

    private String id;
    private String name;
    private int memberCount;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getMemberCount() {
        return memberCount;
    }
}
