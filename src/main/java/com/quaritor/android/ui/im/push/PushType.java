/*
 * The kinds of push the backend sends, one bit each: getType() = 1L << ordinal, so a mask of
 * several kinds is their types or'ed together. Same names as core.notification.NotificationType
 * (a push's "type" key picks one there), in its order except that each "waiting for review" kind
 * comes before its "review passed" kind: bit 11 is a dynamic waiting for review, bit 15 an
 * assessment waiting for review (CheckActivity clears these two).
 */
package com.quaritor.android.ui.im.push;

import com.quaritor.core.notification.NotificationType;

public enum PushType {
    INVITE,                 // 0 被邀请老师
    BIND_BABY,              // 1 绑定宝宝
    UNBIND_BABY,            // 2 解除绑定宝宝
    ENTER_GRADE,            // 3 进入班级
    EXIT_GRADE,             // 4 退出班级
    ENTER_SCHOOL,           // 5 进入学校
    EXIT_SCHOOL,            // 6 退出学校
    PUBLISH_ARTICLE,        // 7 发布新的班级通知
    REPLY_ARTICLE,          // 8 班级通知评论回复
    PUBLISH_DYNAMIC,        // 9 新的帖子
    REPLY_DYNAMIC,          // 10 帖子评论回复
    AUDIT_WAIT_DYNAMIC,     // 11 帖子待审核
    AUDIT_PASS_DYNAMIC,     // 12 帖子审核通过
    PUBLISH_EVALUATE,       // 13 新家园评价
    REPLY_EVALUATE,         // 14 家园评价评论回复
    AUDIT_WAIT_EVALUATE,    // 15 家园评价待审核
    AUDIT_PASS_EVALUATE,    // 16 家园评价审核通过
    EXTRAS_SCORE,           // 17 园长后台手动加分
    PUBLISH_MEDICINE,       // 18 新的服药通知
    FINISH_MEDICINE,        // 19 服药完成通知
    EDIT_GRADE_NAME,        // 20 修改班级名称
    UPGRADE,                // 21 升级
    COMPLETEGRADE;          // 22 毕业

    public long getType() {
        return 1L << ordinal();
    }

    /** The push kind of a notification type; null for NotificationType.DEFAULT (an unknown key). */
    public static PushType of(NotificationType type) {
        for (PushType pushType : values()) {
            if (pushType.name().equals(type.name())) {
                return pushType;
            }
        }
        return null;
    }
}
