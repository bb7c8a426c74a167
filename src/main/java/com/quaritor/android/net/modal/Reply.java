/*
 * A reply to a dynamic or an assessment, possibly answering another reply (referAuthorID != 0).
 */
package com.quaritor.android.net.modal;

public class Reply extends BaseComment {

    public int referAuthorID;
    public String referAuthorName;
    public String refer_short_text;

    /** "author: text", or "author 回复 other: text" when it answers another reply. */
    public String getContactComment() {
        StringBuilder text = new StringBuilder();
        User author = getAuthor();
        if (author != null && author.name != null) {
            text.append(author.name);
        }
        if (referAuthorID != 0 && referAuthorName != null) {
            text.append(" 回复 ").append(referAuthorName);
        }
        text.append(": ");
        if (comment != null) {
            text.append(comment);
        }
        return text.toString();
    }
}
