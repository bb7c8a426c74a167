/*
 * One push not yet looked at, as PushKit keeps it: the "data" object of the push's JSON (see
 * PushKit), read by Gson by field name. The id of what it is about (e.g. the dynamic replied to),
 * who did it (name, avatar), what they wrote, the text it refers to, an image of it ("" for none)
 * and when (milliseconds).
 */
package com.quaritor.android.ui.im.push;

import java.io.Serializable;

public class Unread implements Serializable {

    private int id;
    private String authorName;
    private String authorAvatar;
    private String content;
    private String relateContent;
    private String image = "";
    private long publishTime;

    public int getId() {
        return id;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getContent() {
        return content;
    }

    public String getRelateContent() {
        return relateContent;
    }

    public String getImage() {
        return image;
    }

    public long getPublishTime() {
        return publishTime;
    }
}
