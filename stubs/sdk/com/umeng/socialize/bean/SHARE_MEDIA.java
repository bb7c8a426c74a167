/*
 * Stand-in for the Umeng share SDK, which no registry serves. The share platforms the app puts in
 * its share panels; the panel shows their names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE,
    QQ,
    WEIXIN_CIRCLE,
    SINA,
    TENCENT,
    WEIXIN
}
