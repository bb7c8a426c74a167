/*
 * Plays a live course's stream ("videoPath", the course in "liveCourse") as soon as the player is
 * ready. A trial ("type" "try") may watch "time" seconds: the played time is checked every half
 * second, and when it is used up the player stops, the trial is reported finished to the backend,
 * and once that is stored a LiveTrySeeFinishEvent lets the live list offer the payment while this
 * screen closes. A stream that ends closes the screen.
 */
package com.quaritor.teacher.activity.live.netease_live.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.netease.neliveplayer.LivePlayerView;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.event.LiveTrySeeFinishEvent;
import com.quaritor.teacher.activity.live.LivePresenter;
import com.quaritor.teacher.activity.live.LiveView;
import com.quaritor.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class NEVideoPlayerActivity extends JMvpActivity<LivePresenter> implements LiveView {
    private static final long CHECK_INTERVAL = 500;

    private final Handler handler = new Handler();
    private LivePlayerView player;
    private TextView tipText;
    private LiveCourse liveCourse;
    private boolean trySee;
    /** Milliseconds a trial may watch. */
    private long tryTime;
    private boolean trySeeFinished;

    private final Runnable trySeeCheck = new Runnable() {
        @Override
        public void run() {
            if (player.getCurrentPosition() >= tryTime) {
                trySeeFinished = true;
                player.pause();
                tipText.setText("试看结束");
                getPresenter().finishTrySee(liveCourse.id);
            } else {
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    @Override
    protected LivePresenter createPresenter() {
        // LivePresenter's constructor is protected; an anonymous subclass may call it from here.
        return new LivePresenter(this) {
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ne_video_player);
        showContentPage();

        liveCourse = (LiveCourse) getIntent().getSerializableExtra("liveCourse");
        setTitle(liveCourse.title);
        trySee = "try".equals(getIntent().getStringExtra("type"));
        player = (LivePlayerView) findViewById(R.id.live_player);
        tipText = (TextView) findViewById(R.id.live_try_tip);
        if (trySee) {
            tryTime = Long.parseLong(getIntent().getStringExtra("time")) * 1000;
            tipText.setText("可试看" + tryTime / 60000 + "分钟");
        }

        player.setOnPreparedListener(new LivePlayerView.OnPreparedListener() {
            @Override
            public void onPrepared(LivePlayerView livePlayer) {
                livePlayer.start();
                if (trySee) {
                    handler.post(trySeeCheck);
                }
            }
        });
        player.setOnCompletionListener(new LivePlayerView.OnCompletionListener() {
            @Override
            public void onCompletion(LivePlayerView livePlayer) {
                UIHelper.ToastMessage(getContext(), "直播已结束");
                finish();
            }
        });
        player.setVideoPath(getIntent().getStringExtra("videoPath"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!trySeeFinished) {
            player.start();
        }
    }

    @Override
    protected void onPause() {
        player.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(trySeeCheck);
        player.release();
        super.onDestroy();
    }

    /** The backend has stored that the trial is used up. */
    @Override
    public void onSuccess() {
        EventBus.getDefault().post(new LiveTrySeeFinishEvent());
        finish();
    }

    @Override
    public void onGetLiveCourse(List<LiveCourse> list) {
    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> list) {
    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> list) {
    }

    @Override
    public void onGetDetailByCourseId(LiveCourse m) {
    }

    @Override
    public void replyQuestionSuccess() {
    }

    @Override
    public void onErrors(String err) {
    }

    @Override
    public void createQuestionSuccess() {
    }

    @Override
    public void onGetLiveClassify(List<LiveClassify> list) {
    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType videoPayType) {
    }

    @Override
    public void getCourseQuestionList(List<Moment> list) {
    }

    @Override
    public void exchangeCourseSuccess() {
    }
}
