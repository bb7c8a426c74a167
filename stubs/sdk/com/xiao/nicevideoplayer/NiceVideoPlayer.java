/*
 * Stand-in for NiceVideoPlayer (the fork with a try-see limit). Decoding and drawing the video is
 * not rebuilt: the player keeps time while "playing" a URL and fires the callbacks its owner
 * sets. setUp takes the URL and reads the video's length from it on a worker thread
 * (MediaMetadataRetriever; a URL it cannot read gives no length). The controller's play button
 * starts; while playing the position runs with the clock. On reaching the try-see time the player
 * stops there and calls trySeeCompelete; on reaching the end (when the length is known) it stops
 * and calls onPlayCompelete. A seek past the try-see time calls seekOutToTtySeeMinutes instead of
 * moving; the controller's back button calls onBack.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class NiceVideoPlayer extends FrameLayout {

    public static final int TYPE_IJK = 111;

    /** Set by the owner once the try-see time is used up. */
    public boolean isTrySeeCompelete;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int playerType = TYPE_IJK;
    private String url;
    private TxVideoPlayerController controller;
    private OnPlayListener playListener;
    private long trySeeTime = Long.MAX_VALUE;
    /** Milliseconds; 0 while unknown. */
    private long duration;
    private long position;
    private long startedAt;
    private boolean playing;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = getCurrentPosition();
            if (now >= trySeeTime) {
                stopAt(trySeeTime);
                if (playListener != null) {
                    playListener.trySeeCompelete();
                }
            } else if (duration > 0 && now >= duration) {
                stopAt(duration);
                if (playListener != null) {
                    playListener.onPlayCompelete();
                }
            } else {
                long next = Math.min(trySeeTime, duration > 0 ? duration : Long.MAX_VALUE) - now;
                handler.postDelayed(this, Math.min(1000L, next));
            }
            updateController();
        }
    };

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setUp(final String url, Map<String, String> headers) {
        release();
        this.url = url;
        duration = 0;
        final Map<String, String> requestHeaders = headers == null ? new HashMap<String, String>() : headers;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long length = readDuration(url, requestHeaders);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(NiceVideoPlayer.this.url)) {
                            duration = length;
                            updateController();
                        }
                    }
                });
            }
        }, "NiceVideoPlayer").start();
    }

    public void setController(TxVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setNiceVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void enterFullScreen() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public void setTrySeeListener(long trySeeTime, OnPlayListener listener) {
        this.trySeeTime = trySeeTime;
        this.playListener = listener;
    }

    public void start() {
        if (playing || url == null) {
            return;
        }
        if (duration > 0 && position >= duration) {
            position = 0;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        playing = true;
        startedAt = SystemClock.uptimeMillis() - position;
        handler.post(tick);
    }

    public void pause() {
        if (playing) {
            stopAt(getCurrentPosition());
            updateController();
        }
    }

    public void seekTo(long to) {
        if (to > trySeeTime) {
            if (playListener != null) {
                playListener.seekOutToTtySeeMinutes();
            }
            return;
        }
        position = to;
        startedAt = SystemClock.uptimeMillis() - to;
        updateController();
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
        playing = false;
        position = 0;
        updateController();
    }

    void back() {
        if (playListener != null) {
            playListener.onBack();
        }
    }

    private void updateController() {
        if (controller != null) {
            controller.update();
        }
    }

    private void stopAt(long at) {
        handler.removeCallbacks(tick);
        playing = false;
        position = at;
    }

    private static long readDuration(String url, Map<String, String> headers) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(url, headers);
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
