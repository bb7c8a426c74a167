/*
 * Plays the short video of a dynamic full screen: the "path" extra is the video's URL. The
 * player's back button closes the screen; leaving the screen pauses it and closing releases it.
 */
package com.quaritor.teacher.activity.dynamic;

import android.os.Bundle;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.OnPlayListener;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

public class SmallVideoPlayerActivity extends BaseActivity {

    private NiceVideoPlayer player;

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_small_video_player);
        showContentPage();

        player = findView(R.id.small_video_player);
        player.setPlayerType(NiceVideoPlayer.TYPE_IJK);
        player.setUp(getIntent().getStringExtra("path"), null);
        player.setController(new TxVideoPlayerController(this));
        player.enterFullScreen();
        // No try-see limit for a dynamic's video; the listener is there for the back button.
        player.setTrySeeListener(Long.MAX_VALUE, new OnPlayListener() {
            @Override
            public void trySeeCompelete() {
            }

            @Override
            public void seekOutToTtySeeMinutes() {
            }

            @Override
            public void onPlayCompelete() {
            }

            @Override
            public void onBack() {
                finish();
            }
        });
        player.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
