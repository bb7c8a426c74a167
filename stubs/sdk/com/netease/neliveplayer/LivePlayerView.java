/*
 * Stand-in for the NetEase live player, for the live-play screen. Pulling and drawing the stream
 * is not rebuilt: the view "plays" a URL keeping time. setVideoPath prepares on a worker thread
 * (reads the length with MediaMetadataRetriever; a live stream, or a URL it cannot read, has
 * none) and then calls the prepared listener on the main thread. start and pause run and stop the
 * clock; getCurrentPosition is the time played in milliseconds. When the length is known the
 * player stops at the end and calls the completion listener; a live stream plays until paused or
 * released. The view shows the state and the time played as text.
 */
package com.netease.neliveplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

public class LivePlayerView extends FrameLayout {

    public interface OnPreparedListener {
        void onPrepared(LivePlayerView player);
    }

    public interface OnCompletionListener {
        void onCompletion(LivePlayerView player);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView state;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private String path;
    private boolean prepared;
    private boolean playing;
    /** Milliseconds; 0 for a live stream. */
    private long duration;
    private long position;
    private long startedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = getCurrentPosition();
            if (duration > 0 && now >= duration) {
                stopAt(duration);
                show("播放结束");
                if (completionListener != null) {
                    completionListener.onCompletion(LivePlayerView.this);
                }
                return;
            }
            show("播放中 " + format(now));
            handler.postDelayed(this, duration > 0 ? Math.min(1000L, duration - now) : 1000L);
        }
    };

    public LivePlayerView(Context context) {
        this(context, null);
    }

    public LivePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        state = new TextView(context);
        state.setTextColor(Color.WHITE);
        addView(state, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setVideoPath(final String path) {
        release();
        this.path = path;
        show("正在连接…");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = readDuration(path);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!path.equals(LivePlayerView.this.path)) {
                            return;
                        }
                        duration = length;
                        prepared = true;
                        show("已就绪");
                        if (preparedListener != null) {
                            preparedListener.onPrepared(LivePlayerView.this);
                        }
                    }
                });
            }
        }, "LivePlayerView").start();
    }

    public void start() {
        if (!prepared || playing) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis() - position;
        handler.post(tick);
    }

    public void pause() {
        if (playing) {
            stopAt(getCurrentPosition());
            show("已暂停 " + format(position));
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        return playing ? SystemClock.uptimeMillis() - startedAt : position;
    }

    public void release() {
        handler.removeCallbacks(tick);
        path = null;
        prepared = false;
        playing = false;
        position = 0;
        duration = 0;
        show("");
    }

    private void stopAt(long at) {
        handler.removeCallbacks(tick);
        playing = false;
        position = at;
    }

    private void show(String text) {
        state.setText(text);
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static long readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path, new HashMap<String, String>());
            String length = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return length == null ? 0 : Long.parseLong(length);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing held open
            }
        }
    }
}
