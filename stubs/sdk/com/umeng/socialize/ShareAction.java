/*
 * Stand-in for the Umeng share SDK, which no registry serves. Collects the media, the display list
 * and the callback; open() shows a plain AlertDialog listing the display list's platform names.
 * Picking one reports onStart then onResult for that platform; dismissing the panel (back) reports
 * onCancel for the first platform of the list, since no platform was picked. Nothing is sent.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list != null ? list.clone() : new SHARE_MEDIA[0];
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.callback = listener;
        return this;
    }

    public void open() {
        final SHARE_MEDIA[] platforms = displayList;
        final UMShareListener listener = callback;
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].name();
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SHARE_MEDIA platform = platforms[which];
                        if (listener != null) {
                            listener.onStart(platform);
                            listener.onResult(platform);
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel(platforms.length > 0 ? platforms[0] : null);
                        }
                    }
                })
                .show();
    }
}
