/*
 * Wraps one MediaPlayer that streams audio from a URL and mirrors its progress onto a SeekBar and
 * two mm:ss TextViews. Each player operation (create, prepare, start, pause, stop, seek) is queued
 * on one single-thread executor, so the operations run one at a time in call order, and the
 * creation task runs before any later one. While playing, a Handler ticks once a second and hops
 * to the UI thread to refresh the position. State goes out through AudioStatusCallBack, which must
 * be assigned before playback calls because it is used without a null check. onPlay is the main
 * entry point and picks prepare, start or stop from the static canRestart flag.
 */
package com.xiao.nicevideoplayer.audioplayer;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioPlayer {

    /**
     * Status codes passed to audioStatusCode: IsPlaying after start, IDLE after pause, stop,
     * completion or error.
     */
    public static final int IsPlaying = -2;
    public static final int IDLE = -1;
    /**
     * Static, so every instance shares it; it is true from onPrepared until stop or destory and
     * tells onPlay to start instead of preparing again.
     */
    public static boolean canRestart = false;
    private static final String LOG_TAG = "AudioRecord";
    private static AudioPlayer instance = null;

    private Activity mActivity;
    private SeekBar mSeekBar;
    private TextView mTV_Pos;
    private TextView mTV_Total;
    private ExecutorService mSingleExecutorService;

    /**
     * Set by outside code; when true, onPrepared still finishes preparation but skips the
     * automatic start.
     */
    public static boolean cancel = false;

    private MediaPlayer mPlayer = null;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the position ticker runs on that thread; destory sets it to null.
     */
    private Handler mHandler = new Handler();

    public AudioStatusCallBack mAudioStatusCallBack;

    public interface AudioStatusCallBack {
        public void hideLoadDialog();

        public void showLoadDialog();

        public void audioStatusCode(int code);
    }

    /**
     * Each call builds a new player and overwrites the static instance.
     */
    public static AudioPlayer NewInstance(Activity activity, SeekBar seekBar, TextView tv_pos, TextView tv_total) {
        instance = new AudioPlayer(activity, seekBar, tv_pos, tv_total);
        return instance;
    }

    private AudioPlayer(final Activity activity, final SeekBar seekBar, final TextView tv_pos, final TextView tv_total) {
        mActivity = activity;
        mSeekBar = seekBar;
        mTV_Pos = tv_pos;
        mTV_Total = tv_total;
        mSingleExecutorService = Executors.newSingleThreadExecutor();

        // Create and configure the player on the worker thread
        mSingleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                mPlayer = new MediaPlayer();

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Both end paths report IDLE here and again at the end of the queued stop,
                        // so the callback sees IDLE twice.
                        mAudioStatusCallBack.audioStatusCode(IDLE);
                        stop();
                    }
                });
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mAudioStatusCallBack.audioStatusCode(IDLE);
                        stop();
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // invoke the completion listener.
                        return true;
                    }
                });
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mAudioStatusCallBack.hideLoadDialog();
                        // The duration is known only once the player is prepared, so this is where
                        // the total label and the seek bar range, in milliseconds, get set.
                        updateTotalInfo(getDuration());
                        canseekBarTouch(true);
                        canRestart = true;
                        if (!cancel) {
                            start();
                        }
                    }
                });

                // The seek bar stays disabled until onPrepared enables it, so users cannot queue
                // seeks against an unprepared player.
                canseekBarTouch(false);
                seekBar.setOnSeekBarChangeListener(new SeekBarListener());
            }
        });
    }

    private void prepare(final String url) {
        mSingleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG, "prepare()");
                // A null or empty URL does nothing: no dialog appears and no state changes.
                if (url != null && !url.equals("")) {
                    try {
                        mPlayer.setDataSource(url);
                        // prepareAsync returns at once and onPrepared fires later; if
                        // setDataSource throws, showLoadDialog is skipped because it comes after.
                        mPlayer.prepareAsync();
                        mAudioStatusCallBack.showLoadDialog();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "prepare() failed");
                    }
                }
            }
        });
    }

    public void stop() {
        mSingleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(LOG_TAG, "stop()");
                    if (mPlayer != null) {
                        if (isPlaying()) {
                            mPlayer.stop();
                        }
                    }
                    // reset returns the player to idle so a later prepare can set a new data
                    // source; clearing canRestart forces that prepare on the next onPlay(true).
                    mPlayer.reset();
                    canRestart = false;
                    stopSendMessage();
                    canseekBarTouch(false);
                    resetSeekBarAndTime();
                    mAudioStatusCallBack.audioStatusCode(IDLE);
                } catch (Exception e) {
                    Log.e(LOG_TAG, "stop() failed");
                }
            }
        });
    }

    /**
     * pos is in milliseconds, the same unit as the seek bar range.
     */
    public void seekto(final int pos) {
        mSingleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.seekTo(pos);
                }
            }
        });

    }

    public void pause() {
        mSingleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG, "pause()");
                if (mPlayer != null) {
                    if (isPlaying()) {
                        mPlayer.pause();
                    }
                }
                // canRestart is left true, so the next onPlay(true) resumes with start instead of
                // preparing again.
                stopSendMessage();
                mAudioStatusCallBack.audioStatusCode(IDLE);
            }
        });
    }

    /**
     * Used by onPrepared for the automatic first play and by onPlay to resume after a pause; it
     * also starts the one-second ticker.
     */
    public void start() {
        mSingleExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                Log.e(LOG_TAG, "start()");
                if (mPlayer != null) {
                    mPlayer.start();
                }
                startSendMessage();
                mAudioStatusCallBack.audioStatusCode(IsPlaying);
            }
        });
    }

    /**
     * Example: the first onPlay(true, url) prepares and then auto-starts; after pause,
     * onPlay(true, url) calls start and ignores url; onPlay(false, url) stops and resets, so the
     * next play prepares again.
     */
    public void onPlay(boolean isChecked, final String url) {
        if (isChecked) {
            if (canRestart) {
                start();
            } else {
                prepare(url);
            }
        } else {
            stop();
        }
    }

    public boolean isPlaying() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * Returns 0 whenever the player is not playing, including while paused.
     */
    public int getCurrentPos() {
        int pos = 0;
        if (isPlaying()) {
            pos = mPlayer.getCurrentPosition();
        }
        return pos;
    }

    /**
     * Milliseconds as reported by MediaPlayer; onPrepared calls it after the creation task has set
     * mPlayer.
     */
    public long getDuration() {
        return mPlayer.getDuration();
    }

    /**
     * Runs on the caller's thread, not the executor; nulling the handler turns later
     * startSendMessage and stopSendMessage calls into no-ops.
     */
    public void destory() {
        deleteSendMessage();
        canRestart = false;
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
        }
    }

    public void deleteSendMessage() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mHandler = null;
        }
    }

    public void startSendMessage() {
        if (mHandler != null) {
            mHandler.post(runnable);
        }
    }

    public void stopSendMessage() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
        }
    }

    /**
     * Reposts itself every 1000 ms until stopSendMessage or deleteSendMessage removes it; each
     * tick asks the UI thread to refresh the position.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePosInfo();
                    }
                });
            }
            mHandler.postDelayed(this, 1000L);
        }
    };

    void updatePosInfo() {
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long pos = getCurrentPos();
                        // Skips the update once pos reaches the duration, leaving the last shown
                        // value.
                        if (pos < getDuration()) {
                            String mm = "";
                            String ss = "";
                            // Minutes (an hour counts on as 60 and more) and seconds, whatever the device's time zone
                            long minutes = pos / 60000;
                            // Example: pos 65000 ms gives 1 minute and 65 % 60 = 5 seconds, shown
                            // as 01:05.
                            long seconds = pos / 1000 % 60;
                            if (minutes < 10) {
                                mm = "0" + minutes;
                            } else {
                                mm = minutes + "";
                            }
                            if (seconds < 10) {
                                ss = "0" + seconds;
                            } else {
                                ss = seconds + "";
                            }
                            mTV_Pos.setText(mm + ":" + ss);
                            // Programmatic progress changes reach SeekBarListener with fromUser
                            // false, so they do not trigger a seek back.
                            mSeekBar.setProgress((int) pos);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    void updateTotalInfo(final long duration) {
        try {
            if (mActivity != null && !mActivity.isFinishing()) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String mm = "";
                        String ss = "";
                        // Minutes (an hour counts on as 60 and more) and seconds, whatever the device's time zone
                        long minutes = duration / 60000;
                        // Example: duration 754000 ms gives 12 minutes and 754 % 60 = 34 seconds,
                        // shown as 12:34.
                        long seconds = duration / 1000 % 60;

                        if (minutes < 10) {
                            mm = "0" + minutes;
                        } else {
                            mm = minutes + "";
                        }
                        if (seconds < 10) {
                            ss = "0" + seconds;
                        } else {
                            ss = seconds + "";
                        }
                        mTV_Total.setText(mm + ":" + ss);
                        // The range is in milliseconds so progress and seekto share one unit; the
                        // cast assumes the duration fits in an int.
                        mSeekBar.setMax((int) duration);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * stop calls this from the worker thread, hence the hop to the UI thread.
     */
    void resetSeekBarAndTime() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSeekBar.setMax(0);
                    mSeekBar.setProgress(0);
                    mTV_Total.setText("00:00");
                    mTV_Pos.setText("00:00");
                }
            });
        }
    }

    /**
     * Widget state must change on the UI thread, and callers include the executor thread and the
     * player callbacks.
     */
    void canseekBarTouch(final Boolean touch) {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSeekBar.setEnabled(touch);
                }
            });
        }
    }

    private class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek, and each progress step during a drag queues its own seekto
            // task.
            if (mPlayer != null && fromUser) {
                seekto(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


}
