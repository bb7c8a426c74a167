/*
 * Lists the push notification kinds, each pairing the key used in JSON with the payload class for
 * that kind. keyOf scans the constants in declaration order and returns the first whose key
 * matches, falling back to DEFAULT.
 */
package com.quaritor.core.notification;

/**
 * 通知类型
 */
public enum NotificationType {

    INVITE("invite", INotification.class),//被邀请老师
    BIND_BABY("bind_baby", INotification.class),//绑定宝宝
    UNBIND_BABY("unbind_baby", INotification.class),//解除绑定宝宝
    ENTER_GRADE("join_class", INotification.class),//进入班级
    EXIT_GRADE("exit_class", INotification.class),//退出班级
    ENTER_SCHOOL("join_school", INotification.class),//进入学校
    EXIT_SCHOOL("exit_school", INotification.class),//退出学校
    PUBLISH_ARTICLE("pub_article", INotification.class),// 发布新的班级通知
    REPLY_ARTICLE("reply_article", INotification.class),// 班级通知评论回复
    PUBLISH_DYNAMIC("new_moment", PublishDynamicNotification.class),// 新的帖子
    REPLY_DYNAMIC("reply_moment", INotification.class),// 帖子评论回复
    AUDIT_PASS_DYNAMIC("moment_pass_audit", INotification.class),// 帖子审核通过
    AUDIT_WAIT_DYNAMIC("moment_wait_audit", INotification.class),// 帖子待审核
    PUBLISH_EVALUATE("new_baby_rate", INotification.class),// 新家园评价
    REPLY_EVALUATE("reply_baby_rate", INotification.class),// 家园评价评论回复
    AUDIT_PASS_EVALUATE("baby_rate_pass_audit", INotification.class),// 家园评价审核通过
    AUDIT_WAIT_EVALUATE("baby_rate_wait_audit", INotification.class),
    EXTRAS_SCORE("master_add_score", INotification.class),// 园长后台手动加分
    PUBLISH_MEDICINE("new_medicine", INotification.class),//新的服药通知
    FINISH_MEDICINE("finish_medicine", INotification.class),//服药完成通知
    EDIT_GRADE_NAME("", INotification.class),//修改班级名称
    UPGRADE("upgrade_class", INotification.class),//升级
    COMPLETEGRADE("biye_class", INotification.class),//毕业
    DEFAULT("", null);

    private String key;
    private Class<? extends INotification> notification = INotification.class;

    NotificationType(String key, Class<? extends INotification> notification) {
        this.key = key;
        this.notification = notification;
    }

    /**
     * Returns null for DEFAULT, because its constructor argument replaces the field's initial
     * value.
     */
    public Class<? extends INotification> getNotification() {
        return notification;
    }

    /**
     * Two constants share the empty key, and EDIT_GRADE_NAME is declared first, so keyOf("")
     * returns it, never DEFAULT. A null key matches nothing and yields DEFAULT. For example,
     * "new_moment" yields PUBLISH_DYNAMIC.
     */
    public static NotificationType keyOf(String key) {
        for (NotificationType t : values()) {
            if (t.key.equals(key)) return t;
        }
        return DEFAULT;
    }
}
