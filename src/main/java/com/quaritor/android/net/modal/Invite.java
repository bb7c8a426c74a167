/*
 * An invitation to join a school or class, with who sent it and its message.
 */
package com.quaritor.android.net.modal;

public class Invite {

    public int id;
    public String userAvatar;
    public String content;
    private User fromUser;

    public User fromUser() {
        return fromUser;
    }
}
