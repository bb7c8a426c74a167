/*
 * A baby (pupil) of a class, with its avatars and whether a red-flower card is bound to it.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;

public class Baby implements Serializable {

    public int id;
    public String name;
    public String thumbAvatar;
    private String avatar;
    /** Used by the today's-star screens to mark the chosen baby ("select"). */
    private String artAvatar = "";
    /** 1 once a red-flower card is bound. */
    private int bindCard;

    public String getAvatar() {
        return avatar;
    }

    public String getArtAvatar() {
        return artAvatar;
    }

    public void setArtAvatar(String artAvatar) {
        this.artAvatar = artAvatar;
    }

    public boolean isHasCard() {
        return bindCard != 0;
    }

    public void setBindCard(int bindCard) {
        this.bindCard = bindCard;
    }
}
