/*
 * Shows a list of live courses and decides, on a tap, whether the course can be played. The
 * presenter loads either today's or this month's courses, depending on the selected radio button,
 * and onGetLiveCourse puts them into the list shared with the adapter. Tapping a started course of
 * type 1 that is not stopped asks the presenter about viewing rights. getVideoPayStatusByCourseId
 * then opens NEVideoPlayerActivity for full or trial playback, or shows a pay dialog. The
 * liveCourse field links the tap to these later steps. EventBus is registered in onCreate and
 * released in onDestroy, so a finished payment reloads today's list and a finished trial reopens
 * the pay dialog.
 */
package com.quaritor.teacher.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.event.LiveTrySeeFinishEvent;
import com.quaritor.event.PayFromLiveEvent;
import com.quaritor.teacher.activity.live.netease_live.activity.NEVideoPlayerActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveVideoActivity extends JMvpActivity<LivePresenter> implements LiveView {

    private ListView content_list;

    /**
     * The adapter keeps this same list instance, so changing it in place and then calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<LiveCourse> list = new ArrayList<>();
    private LiveVideoListViewAdapter adapter;
    private RadioGroup type_radio;
    /**
     * The course tapped most recently. It is overwritten on each tap, and the dialog and the
     * pay-status callback read it.
     */
    private LiveCourse liveCourse;

    /**
     * Passed unchanged to the player as the "decode_type" and "media_type" extras.
     */
    private String decodeType = "software";
    private String mediaType = "livestream";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_video);
        showContentPage();
        LinearLayout empty_view = (LinearLayout) findViewById(R.id.empty_view);

        type_radio = (RadioGroup) findViewById(R.id.type_radio);
        content_list = (ListView) findViewById(R.id.content_list);
        adapter = new LiveVideoListViewAdapter(getContext(), list);
        content_list.setAdapter(adapter);
        content_list.setEmptyView(empty_view);
        // The first load always fetches today's courses; after that, the radio listener picks the
        // query.
        getPresenter().getTodayLive();
        registEventBus();
        content_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                liveCourse = (LiveCourse) parent.getAdapter().getItem(position);
                if (liveCourse.type == 1) {
                    long currentTime = System.currentTimeMillis();
                    // start_time holds seconds as a string and is scaled to milliseconds before
                    // comparing; for example, "60" becomes 60000 and is compared with
                    // currentTimeMillis.
                    if (currentTime < Long.parseLong(liveCourse.start_time) * 1000) {
                        ToastUtils.showShort(LiveVideoActivity.this, "直播还未开始");
                        return;
                    } else {
                        if ("1".equals(liveCourse.is_stop)) {
                            ToastUtils.showShort(LiveVideoActivity.this, "直播已关闭");
                            return;
                        } else {
                            // getVideoPayStatusByCourseId is the view callback that acts on this
                            // check, and it reads liveCourse rather than a parameter.
                            getPresenter().getLiveIsCanSee(liveCourse.id);
                        }
                    }
                }
                // Type 2 courses only get a toast; types other than 1 and 2 do nothing on a tap.
                if (liveCourse.type == 2) {
                    ToastUtils.showShort(LiveVideoActivity.this, "直播暂未开始");
                }
            }
        });

        type_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton button = (RadioButton) findViewById(checkedId);
                // The branch is chosen by the button's label text, not its id, so renaming a label
                // in the layout silently stops the reload.
                if (button.getText().equals("今日直播")) {
                    getPresenter().getTodayLive();
                } else if (button.getText().equals("即将直播")) {
                    getPresenter().getMonthLive();
                }
            }
        });

    }

    /**
     * Builds the pay prompt for liveCourse, with its price in the button text; for example, money
     * 9.9 gives "立即支付:9.9元". The click opens the pay screen with mode 1, records this class as the
     * payment origin, and then closes the dialog.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View child = getLayoutInflater().inflate(R.layout.activity_live_paylive_dialog, null);
        builder.setView(child);
        Button button_check = (Button) child.findViewById(R.id.btn_check);
        button_check.setText("立即支付:" + liveCourse.money + "元");
        final AlertDialog dlg = builder.create();
        button_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showPayActivity(getContext(), liveCourse, 1);
                HttpCache.getInstance().setPayFrom(LiveVideoActivity.class.getName());
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEventBus();
    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType videoPayType) {
        // Types 0 and 1 play the stream in full, type 2 plays a trial, type 3 asks for payment,
        // and any other value does nothing.
        if (videoPayType.type == 0 || videoPayType.type == 1) {
            Intent intent = new Intent(getContext(), NEVideoPlayerActivity.class);
            intent.putExtra("liveCourse", liveCourse);
            intent.putExtra("media_type", mediaType);
            intent.putExtra("decode_type", decodeType);
            intent.putExtra("videoPath", liveCourse.rtmp_pull_url);
            getContext().startActivity(intent);

        } else if (videoPayType.type == 2) {
            Intent intent = new Intent(getContext(), NEVideoPlayerActivity.class);
            intent.putExtra("liveCourse", liveCourse);
            intent.putExtra("type", "try");
            // The trial length is sent as a string of seconds; for example, try_minutes 5 becomes
            // "300".
            intent.putExtra("time", "" + videoPayType.try_minutes*60);
            intent.putExtra("media_type", mediaType);
            intent.putExtra("decode_type", decodeType);
            intent.putExtra("videoPath", liveCourse.rtmp_pull_url);
            getContext().startActivity(intent);
        } else if (videoPayType.type == 3) {
            showDialog();
        }
    }

    private void registEventBus() {
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregistEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread so the list can be refreshed here. It reloads today's courses
     * even when the upcoming tab is selected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFromLiveActivity(PayFromLiveEvent event) {
        getPresenter().getTodayLive();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void liveTrySeeFinish(LiveTrySeeFinishEvent event) {
        // The dialog prices the course held in liveCourse, which is the one last tapped.
        showDialog();
    }

    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourseList) {
        // The list is replaced rather than appended, because each query returns the full set for
        // its tab.
        list.clear();
        list.addAll(liveCourseList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> listLiveCourse) {

    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> list) {

    }

    @Override
    public void onGetDetailByCourseId(LiveCourse m) {

    }

    @Override
    public void getCourseQuestionList(List<Moment> questionList) {

    }

    @Override
    public void onGetLiveClassify(List<LiveClassify> listClassify) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void replyQuestionSuccess() {

    }

    @Override
    public void onErrors(String error) {

    }

    @Override
    public void createQuestionSuccess() {

    }

    @Override
    public void exchangeCourseSuccess() {

    }

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

}
