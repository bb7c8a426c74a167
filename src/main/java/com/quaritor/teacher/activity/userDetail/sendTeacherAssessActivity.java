/*
 * Lets the logged-in user rate the teacher passed in the "user" extra, with the form chosen by
 * login role. A master sees only seekBar0 and sends one score; a parent sees seekBar1 to seekBar3
 * and sends three. Each wired seek bar mirrors its progress into its text view. Both submit paths
 * call the presenter with the teacher's logicId, and the result arrives in onSuccess, which toasts
 * and closes, or onFailed, which toasts the message. For any other role nothing is hidden and no
 * listeners are set.
 */
package com.quaritor.teacher.activity.userDetail;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.List;

/**
 * 根据登录角色（master / parent）给老师添加评价
 */
public class sendTeacherAssessActivity extends JMvpActivity<UserDetailPresenter> implements UserDetailView {
    private User user;
    private User loginUser;
    private Button send_assess_btn;

    private SeekBar seekBar0,seekBar1,seekBar2,seekBar3;
    private TextView textView0,textView1,textView2,textView3;

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_teacher_assess);
        showContentPage();

        // The extra must hold a serialized User; its logicId is read only when the button is
        // pressed.
        user = (User) getIntent().getSerializableExtra("user");
        loginUser = HttpCache.getInstance().getLoginUser();

        send_assess_btn = (Button) findViewById(R.id.send_assess_btn);
        seekBar0 = (SeekBar) findViewById(R.id.seekBar0);
        seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
        seekBar2 = (SeekBar) findViewById(R.id.seekBar2);
        seekBar3 = (SeekBar) findViewById(R.id.seekBar3);
        textView0 = (TextView) findViewById(R.id.textView0);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView3 = (TextView) findViewById(R.id.textView3);

        // Role matching uses equals on loginUser.role, so the role must be non-null and match
        // "master" or "parent" exactly.
        if(loginUser.role.equals("master")){
            // Hides the parent rows, leaving only linear0 for the master's single score.
            findViewById(R.id.linear1).setVisibility(View.GONE);
            findViewById(R.id.linear2).setVisibility(View.GONE);
            findViewById(R.id.linear3).setVisibility(View.GONE);
            send_assess_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Progress is read at click time, so the last drag position is what gets sent.
                    getPresenter().masterAddTeacherAssess(user.logicId,seekBar0.getProgress());
                }
            });
            seekBar0.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // All three callbacks write the same label, so it updates at the start, during
                    // and at the end of a drag; before the first touch the label shows whatever
                    // the layout holds.
                    textView0.setText(""+seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    textView0.setText(""+seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    textView0.setText(""+seekBar.getProgress());
                }
            });

        }else if (loginUser.role.equals("parent")){
            // Hides the master row, leaving linear1 to linear3 for the parent's three scores.
            findViewById(R.id.linear0).setVisibility(View.GONE);
            send_assess_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three scores are passed in seek bar order: seekBar1, seekBar2, then
                    // seekBar3.
                    getPresenter().parentAddTeacherAssess(user.logicId,seekBar1.getProgress(),seekBar2.getProgress(),seekBar3.getProgress());
                }
            });
            seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    textView1.setText(""+seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    textView1.setText(""+seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    textView1.setText(""+seekBar.getProgress());
                }
            });
            seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    textView2.setText(""+seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    textView2.setText(""+seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    textView2.setText(""+seekBar.getProgress());
                }
            });
            seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    textView3.setText(""+seekBar.getProgress());
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    textView3.setText(""+seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    textView3.setText(""+seekBar.getProgress());
                }
            });
        }
    }

    /**
     * Profile and area callbacks do nothing on this screen; only onSuccess and onFailed are used.
     */
    @Override
    public void onSuccessGetUserInfo(User userInfo) {

    }

    @Override
    public void onSuccessProvince(List<Area> areaList, User user) {

    }

    @Override
    public void onSuccessCity(List<Area> areaList, User user) {

    }

    @Override
    public void onSuccessArea(List<Area> areaList, User user) {

    }

    @Override
    public void onSuccess() {
        UIHelper.ToastMessage(getContext(),"发送成功");
        // Closing after the toast returns to the previous screen once the assessment is accepted.
        finish();
    }

    @Override
    public void onFailed(String errorMessage) {
        // The screen stays open on failure, so the scores can be changed and sent again.
        UIHelper.ToastMessage(getContext(),errorMessage);
    }
}
