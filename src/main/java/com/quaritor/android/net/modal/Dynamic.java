/*
 * A class dynamic (moment): text, pictures or a video, likes and replies. Only the first replies
 * come with the list; the rest are loaded on demand.
 */
package com.quaritor.android.net.modal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Dynamic extends BaseComment {

    /** 1 if the login user liked it. */
    public int like;
    /** "image", "video" or plain text. */
    public String struct_type;
    public Video video;
    public List<Reply> replyList = new ArrayList<>();
    public List<User> likeList = new ArrayList<>();
    /** 1 动态, 2 通知, 3 食谱, 4 亲子. */
    private int type;
    /** Number of replies on the server. */
    private int reply_count;
    /** Epoch seconds. */
    private long create_time;
    private long audit_time;

    /** The category name shown on the item. */
    public String getType() {
        switch (type) {
            case 1:
                return "动态";
            case 2:
                return "通知";
            case 3:
                return "食谱";
            case 4:
                return "亲子";
            default:
                return "";
        }
    }

    public ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (DynamicImage image : getImages()) {
            urls.add(image.getImageUrl());
        }
        return urls;
    }

    /** The creation time in milliseconds. */
    public long getCreateTime() {
        return create_time * 1000L;
    }

    /** The time it passed review (was published), in milliseconds. */
    public long getAuditTime() {
        return audit_time * 1000L;
    }

    /** Replaces the shown replies with the full list loaded from the server. */
    public void replyLoad(List<Reply> replies) {
        replyList = replies != null ? new ArrayList<>(replies) : new ArrayList<Reply>();
        if (reply_count < replyList.size()) {
            reply_count = replyList.size();
        }
    }

    /** True while the server holds more replies than are shown. */
    public boolean enableLoadMore() {
        return replyList != null && reply_count > replyList.size();
    }

    public void deleteReply(Reply reply) {
        if (replyList != null && replyList.remove(reply) && reply_count > 0) {
            reply_count--;
        }
    }

    /** The video of a video dynamic. */
    public static class Video implements Serializable {
        public String video_url;
        public String thumb_url;
    }
}
