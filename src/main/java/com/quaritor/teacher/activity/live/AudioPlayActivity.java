/*
 * Plays one audio course at a time from a list passed in the starting intent and lets the user
 * step backwards and forwards through that list. onCreate binds the views, creates the player with
 * the seek bar and both time labels, and registers itself for the player's status callbacks. It
 * then reads the list and the start index from the intent's AudioInfo. The play button's action
 * depends on ShouldPlay, which only the status callback changes. The action bar shares the current
 * item.
 */
package com.quaritor.teacher.activity.live;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.minimize.com.seek_bar_compat.SeekBarCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.AudioInfo;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.base.JMvpView;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.core.share.ShareHelper;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.xiao.nicevideoplayer.audioplayer.AudioPlayer;

import java.util.List;

public class AudioPlayActivity extends JMvpActivity<JPresenter> implements JMvpView, AudioPlayer.AudioStatusCallBack {


    /**
     * mList and mPostion together pick the current item; every read of title, author, picture, url
     * or share data goes through mList.get(mPostion).
     */
    List<LiveCourse> mList;

    int mPostion;


    @Bind(R.id.title)
    TextView tv_title;

    @Bind(R.id.author)
    TextView tv_author;

    @Bind(R.id.pic_image)
    ImageView iv_picImage;


    AudioPlayer mAudioPlayer;

    @Bind(R.id.seekbar)
    SeekBarCompat seekbar;

    @Bind(R.id.audio_pre)
    ImageView iv_audioPre;
    @Bind(R.id.audio_play)
    ImageView iv_audioPlay;
    @Bind(R.id.audio_next)
    ImageView iv_audioNext;

    @Bind(R.id.pos_time)
    TextView posTime;

    @Bind(R.id.total_time)
    TextView totalTime;

    ProgressDialog mProgressDialog;


    private final String Share_desc = "在故事里发现真、善、美，启迪幼儿心灵智慧！";

    @Override
    protected JPresenter createPresenter() {
        return null;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Playback is paused whenever the screen stops being visible.
        mAudioPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released and the field cleared, so a destroyed player is never reused.
        mAudioPlayer.destory();
        mAudioPlayer = null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_play);
        ButterKnife.bind(this);
        showContentPage();
        mAudioPlayer = AudioPlayer.NewInstance(AudioPlayActivity.this, seekbar, posTime, totalTime);
        mAudioPlayer.mAudioStatusCallBack = this;
        // The extra must be present and must carry the list and the start position; the title area
        // is filled from them before the buffering dialog exists.
        AudioInfo audioInfo = (AudioInfo) getIntent().getSerializableExtra("audioInfo");

        mList = audioInfo.getLiveCourseList();
        mPostion = audioInfo.getPosition();

        initAudioItemInfo();
        // The dialog is built after the player is registered. Any load callback that arrives
        // earlier finds mProgressDialog null and is skipped by the checks in showLoadDialog and
        // hideLoadDialog.
        initProgressDialog();


    }

    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(AudioPlayActivity.this);
        mProgressDialog.setMessage("正在缓冲...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 初始化章节item信息
     */
    private void initAudioItemInfo() {
        // An index outside the list leaves the views unchanged instead of throwing; an empty list
        // always takes this exit.
        if (mPostion < 0 || mPostion >= mList.size()) return;
        tv_title.setText(mList.get(mPostion).video_name);
        tv_author.setText(mList.get(mPostion).teacher_name);
        ImageUtils.showAudioAvatar(this, mList.get(mPostion).image_thumb, iv_picImage);
    }

    /**
     * 切换列表中的其他音频
     *
     * @param type -1就是上一个音频，1则是下一个音频
     */
    private void switchAudio(int type) {
        // Example with three items: at index 0, previous only shows the 'nothing before' toast,
        // and at index 2, next only shows the 'nothing after' toast. A successful move updates the
        // index and the item info, then stops the player. The next play tap then loads the new
        // item's url.
        if (type == -1) {
            if (mPostion >= 1) {
                mPostion--;
                initAudioItemInfo();
                mAudioPlayer.stop();
            } else {
                ToastUtils.showShort(this, "前边没有了");
            }
        }
        if (type == 1) {
            if (mPostion >= 0 && mPostion < mList.size() - 1) {
                mPostion++;
                initAudioItemInfo();
                mAudioPlayer.stop();
            } else {
                ToastUtils.showShort(this, "后边没有了");
            }
        }
    }

    /**
     * True means the play button starts playback and false means it pauses. It starts true, so the
     * first tap plays, and after that only audioStatusCode changes it.
     */
    public Boolean ShouldPlay = true;

    @OnClick({R.id.audio_pre, R.id.audio_play, R.id.audio_next})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.audio_pre:
                switchAudio(-1);
                break;
            case R.id.audio_play:
                // Each play passes the current item's url. The static AudioPlayer.cancel flag is
                // cleared on play and set on pause.
                if (ShouldPlay) {
                    mAudioPlayer.onPlay(true, mList.get(mPostion).url);
                    AudioPlayer.cancel = false;
                } else {
                    mAudioPlayer.pause();
                    AudioPlayer.cancel = true;
                }
                break;
            case R.id.audio_next:
                switchAudio(1);
                break;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_audio_play, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The final return true reports every menu item as handled. Only the share item does
        // anything, and any exception raised while starting the share is printed instead of ending
        // the screen.
        super.onOptionsItemSelected(item);
        try {
            if (item.getItemId() == R.id.action_share) {
                ShareHelper.startShareLink(AudioPlayActivity.this, mList.get(mPostion).share_url, mList.get(mPostion).video_name, Share_desc, mList.get(mPostion).image_thumb, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.showShort(AudioPlayActivity.this, "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showShort(AudioPlayActivity.this, "分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showShort(AudioPlayActivity.this, "取消分享");
                    }
                });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The result is forwarded to the share helper so that a share started from the menu
            // can complete; failures there are printed and ignored.
            ShareHelper.onActivityResult(AudioPlayActivity.this, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void audioStatusCode(final int code) {
        // Views are touched here, so the work is posted to the UI thread. IDLE, meaning playback
        // ended, restores the start icon and makes the next tap play. IsPlaying shows the stop
        // icon and makes the next tap pause. Any other code changes nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //音频播放完成，交给activity处理
                if (code == AudioPlayer.IDLE) {
                    iv_audioPlay.setImageDrawable(getResources().getDrawable(R.drawable.audio_start));
                    ShouldPlay = true;
                }
                //开始播放
                if (code == AudioPlayer.IsPlaying) {
                    iv_audioPlay.setImageDrawable(getResources().getDrawable(R.drawable.audio_stop));
                    ShouldPlay = false;
                }
            }
        });

    }


    @Override
    public void hideLoadDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both dialog methods post to the UI thread and check isShowing first, so repeated
                // show or hide calls have no extra effect.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showLoadDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });
    }
}
