/*
 * Stand-in for the Umeng share SDK, which no registry serves. The callbacks of one share: onStart
 * and onResult when a platform is picked from the panel, onCancel when the panel is dismissed,
 * onError for a failed share (the stand-in panel never fails).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {

    void onStart(SHARE_MEDIA share_media);

    void onResult(SHARE_MEDIA share_media);

    void onError(SHARE_MEDIA share_media, Throwable throwable);

    void onCancel(SHARE_MEDIA share_media);
}
