/*
 * Stand-in for NiceVideoPlayer's controller, as plain views over the player: a back button and
 * the title at the top, a play/pause button, and at the bottom a seek bar with the time played
 * and the length (once known). Seeking asks the player to move; back hands on to the player's
 * owner.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Unlike the controller in NiceVideoPlayer, which leaves full screen or the tiny window itself,
 * this back button hands that to the player's back().
 */
public class TxVideoPlayerController extends FrameLayout {

    private final TextView title;
    private final Button playButton;
    private final SeekBar seekBar;
    private final TextView time;
    private NiceVideoPlayer player;

    public TxVideoPlayerController(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        LinearLayout top = new LinearLayout(context);
        Button back = new Button(context);
        back.setText("返回");
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                player.back();
            }
        });
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER_VERTICAL);
        top.addView(back);
        top.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playButton = new Button(context);
        playButton.setText("播放");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // NiceVideoPlayer's own controller keeps seek progress as a percentage of the
                // length. Here the bar counts whole seconds, with max set to the length divided by
                // 1000, so 90 on the bar seeks to 90000 ms.
                player.seekTo(seekBar.getProgress() * 1000L);
            }
        });
        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bottom.addView(time);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.player = player;
        update();
    }

    void update() {
        long position = player.getCurrentPosition();
        long duration = player.getDuration();
        playButton.setText(player.isPlaying() ? "暂停" : "播放");
        seekBar.setEnabled(duration > 0);
        seekBar.setMax((int) (duration / 1000));
        seekBar.setProgress((int) (position / 1000));
        time.setText(duration > 0 ? format(position) + " / " + format(duration) : format(position));
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
