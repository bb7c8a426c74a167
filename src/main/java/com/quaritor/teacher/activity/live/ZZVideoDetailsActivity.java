/*
 * Shows one course's details and its video list, and lets the user buy it, redeem it with a VIP
 * card, play a video or open its exercises. Loading runs as a chain through the presenter. The
 * pay-status callback stores the VideoPayType and asks for the course detail. The detail callback
 * fills the header, footer and pay bar and asks for the video list, and the list callback stamps
 * course-level values onto each video before refreshing the adapter. A successful card exchange or
 * a PayFromZZDetailEvent restarts the chain from the pay-status request.
 */
package com.quaritor.teacher.activity.live;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.android.net.modal.WxPayBean;
import com.quaritor.android.net.service.WxPayService;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.dialog.ExchangeDialog;
import com.quaritor.android.ui.widget.dialog.RechargeDialog;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.event.PayFromZZDetailEvent;
import com.quaritor.teacher.activity.wxpay.wxKit;
import com.quaritor.utils.UIHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 *         视频详情界面
 */
public class ZZVideoDetailsActivity extends JMvpActivity<LivePresenter> implements
        LiveView, ZZCourseVideoListViewAdapter.GoExamCallBack {

    /**
     * Course from the "course" intent extra; the buy button's payment dialog is opened with it.
     */
    private LiveCourse liveCourse;

    @Bind(R.id.content_video_list)
    ListView mContentVideoListView;
    /**
     * Built over mVideoList in initContentVideoListView, with this activity as its exam callback.
     */
    ZZCourseVideoListViewAdapter mCourseVideoListViewAdapter;

    /**
     * Videos in list order; ListView position p maps to index p - 1 because the header takes
     * position 0.
     */
    private List<LiveCourse> mVideoList;

    /**
     * Created in initContentVideoListView, not by the binder, so they stay null until it runs and
     * initCourseDetailView must come after it.
     */
    ImageView headerImagerView;
    TextView headerTitleTextView, headerTeacherTextView;
    TextView footerDescritionTextView;

    /**
     * Module id for which the VIP-card exchange entry is shown.
     */
    private final String TYPE_COURSE_ZZ="ZZ_VIDEO";//专注模块

    @Bind(R.id.rv_exchange)
    RelativeLayout rv_exchange;
    @Bind(R.id.tv_pay)
    TextView tvPay;//付费支付按钮
    @Bind(R.id.zhifu_line)
    LinearLayout line_zhifu;
    private int mCourseId;
    private String mCourse_moduleId;
    /**
     * Title and price saved from the course detail and stamped onto every video by
     * onGetVideoListByCourseId.
     */
    private String courseTitle;
    private String courseMoney;
    /**
     * Pay state from the latest pay-status callback: types 0 and 1 hide the pay bar and allow
     * exercises, type 2 lets only the first video play without paying, and type 3 blocks playback
     * until payment.
     */
    private VideoPayType mVideoPayType;//课程付费/试看、免费状态


    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details_zz);
        ButterKnife.bind(this);
        // Expects a LiveCourse in the "course" extra; without it liveCourse is null and the next
        // line throws.
        liveCourse = (LiveCourse) getIntent().getSerializableExtra("course");
        mCourseId = liveCourse.id;
        mCourse_moduleId=liveCourse.module_id;
        // Placeholder pay state until the first pay-status callback replaces it.
        mVideoPayType = new VideoPayType();

        registEventBus();

        showContentPage();
        // Must run before the pay-status request below, because that request's callbacks write
        // into the header, footer and list built here.
        initContentVideoListView();
        //获取课程支付状态确定播放可否
        getPresenter().getVideoPayStatusByCourseId(mCourseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEventBus();
    }

    private void registEventBus() {
        // EventBus refuses to register the same subscriber twice, so registration is skipped when
        // it is already in place.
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
     * Runs on the main thread; the request it makes recomputes the pay bar and video locks through
     * the whole load chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFromDetailActivity(PayFromZZDetailEvent event) {
        //支付之后, 需要判断是否支持播放视频了, 这里应该重新刷新 试看按钮 等
        getPresenter().getVideoPayStatusByCourseId(mCourseId);
    }

    /**
     * Called from onGetDetailByCourseId. It saves the title and price for the video list, fills
     * the header and footer, and ends by laying out the pay bar.
     */
    private void initCourseDetailView(LiveCourse course) {
        courseTitle = course.title;
        courseMoney = course.money;
        footerDescritionTextView.setText(course.description);
        // 设置课程标题
        headerTitleTextView.setText(course.title);
        setTitle(course.title);
        headerTeacherTextView.setText("讲师:" + course.teacher_name);
        ImageUtils.showCourseBigLogo(getApplicationContext(),
                course.image_thumb, headerImagerView, R.drawable.no_pic_y);

        // 付费购买
        initZhifuView(course);
    }

    /**
     * Runs on every detail reload, so the two click listeners below replace the previous ones each
     * time. For pay types other than 0 and 1, the buy button shows the course price (money "99.00"
     * gives "购买: ¥99.00"), and the exchange entry appears only for the ZZ_VIDEO module.
     */
    private void initZhifuView(LiveCourse course) {
        // 试看和免费不需要显示
        if (mVideoPayType.type == 0
                || mVideoPayType.type == 1) {
            line_zhifu.setVisibility(View.GONE);
        } else{
            line_zhifu.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);// 购买
            tvPay.setText("购买: ¥" + course.money);

            if (mCourse_moduleId != null && mCourse_moduleId.equals(TYPE_COURSE_ZZ)) {
                rv_exchange.setVisibility(View.VISIBLE);// 兑换
            } else{
                rv_exchange.setVisibility(View.GONE);
            }
        }
        // 兑换
        rv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出兑换dialog
                showExchangeDialog();
            }
        });
        // 付费支付
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the course from the intent, not the course argument of initZhifuView.
                showDialog(liveCourse);
            }
        });
    }

    /**
     * 初始化内容列表
     */
    private void initContentVideoListView() {
        mVideoList = new ArrayList<LiveCourse>();
        View headerView = View.inflate(this, R.layout.detail_headerview, null);
        View footerView = View.inflate(this, R.layout.detail_footerview, null);
        headerImagerView = (ImageView) headerView.findViewById(R.id.head_pic);
        headerTitleTextView = (TextView) headerView
                .findViewById(R.id.head_title);
        headerTeacherTextView = (TextView) headerView
                .findViewById(R.id.head_teachername);
        footerDescritionTextView = (TextView) footerView
                .findViewById(R.id.description);

        // Header and footer are added before setAdapter, which older Android versions require;
        // they take positions 0 and getCount() - 1.
        mContentVideoListView.addHeaderView(headerView);
        mContentVideoListView.addFooterView(footerView);
        mCourseVideoListViewAdapter = new ZZCourseVideoListViewAdapter(this, mVideoList);
        mCourseVideoListViewAdapter.mGoExamCallBack = this;// 跳转到题目界面
        mContentVideoListView.setAdapter(mCourseVideoListViewAdapter);
        mContentVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long l) {
                try {

                    // 头部和尾部不响应点击
                    int footerposition = mContentVideoListView.getCount() - 1;
                    // With 3 videos the count is 5, so positions 1 to 3 map to indices 0 to 2 and
                    // positions 0 and 4 are ignored. The ListView position, not the index, is
                    // passed on, so the first video arrives as 1.
                    if (position != 0 && position != footerposition) {
                        LiveCourse livecourse = mVideoList.get(position - 1);// 获取点击的视频
                        showPlayVideoDialog(livecourse, position);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 兑换
     */
    private void showExchangeDialog() {
        try {
            final ExchangeDialog exchangeDialog = new ExchangeDialog(this, "vip");
            exchangeDialog.setYesOnclickListener("确定",
                    new ExchangeDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick(String number) {
                            // A non-empty card number is sent as a redemption for this course with
                            // type 2, and exchangeCourseSuccess then reloads the pay status. The
                            // dialog closes in both branches.
                            if (number != null && !TextUtils.isEmpty(number)) {
                                getPresenter().exchangeCourseByCard( mCourseId,2, number );
                            } else{
                                ToastUtils.showShort(ZZVideoDetailsActivity.this, "VIP卡号不能空");
                            }

                            exchangeDialog.dismiss();
                        }
                    });
            exchangeDialog.setNoOnclickListener("取消",
                    new ExchangeDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            exchangeDialog.dismiss();
                        }
                    });
            exchangeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付
     */
    private void showDialog(final LiveCourse liveCourse) {
        // Opened by the buy button and by the exercise or play buttons of a locked video.
        // Confirming with non-empty input starts a WeChat payment; the entered text is not part of
        // the order request.
        try {
            final RechargeDialog exchangeDialog = new RechargeDialog(getContext(),"kecheng","");
            exchangeDialog.setYesOnclickListener("支付",
                    new RechargeDialog.onYesOnclickListener() {
                        @Override
                        public void onYesClick(String number) {
                            if (number != null && !TextUtils.isEmpty(number)) {
                                // 充值
                                wxKit.getInstance();
                                // Payment needs the installed WeChat app's supported API level to
                                // reach PAY_SUPPORTED_SDK_INT; below it, only a toast is shown.
                                boolean isPaySupported = wxKit.api
                                        .getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                                if (isPaySupported) {
                                    // Records this screen as the payment's origin before the order
                                    // is requested.
                                    HttpCache.getInstance().setPayFrom(ZZVideoDetailsActivity.class.getName());
                                    // liveCourse.id is the course id for every caller, because
                                    // onGetVideoListByCourseId overwrites each video's id with
                                    // mCourseId; the second argument is fixed at 2.
                                    Subscription subscription = WxPayService.getPayTests(liveCourse.id, 2)
                                            .subscribe(new HttpSubscriber<WxPayBean>() {
                                                @Override
                                                protected void onSuccess(WxPayBean wxPay) {

                                                    // Copies the server-signed order fields one to one
                                                    // into a PayReq and sends it through the WeChat API.
                                                    PayReq req = new PayReq();
                                                    req.appId = wxPay.wx_signed_data.appid;
                                                    req.partnerId = wxPay.wx_signed_data.partnerId;
                                                    req.prepayId = wxPay.wx_signed_data.prepayId;
                                                    req.nonceStr = wxPay.wx_signed_data.nonceStr;
                                                    req.timeStamp = wxPay.wx_signed_data.timeStamp;
                                                    req.packageValue = wxPay.wx_signed_data.packageValue;
                                                    req.sign = wxPay.wx_signed_data.sign;
                                                    wxKit.getInstance();
                                                    wxKit.api.sendReq(req);
                                                }

                                                // An API error leaves the screen unchanged.
                                                @Override
                                                protected void onApiError(ApiException e) {

                                                }
                                            });

                                    CompositeSubscription mCompositeSubscription = new CompositeSubscription();
                                    mCompositeSubscription.add(subscription);
                                } else {
                                    UIHelper.ToastMessage(getContext(), "您当前微信版本不支持支付");
                                }
                            } else{
                                ToastUtils.showShort(getContext(), "VIP卡号不能空");
                            }

                            // Closes whether or not a payment was started.
                            exchangeDialog.dismiss();
                        }
                    });
            exchangeDialog.setNoOnclickListener("取消",
                    new RechargeDialog.onNoOnclickListener() {
                        @Override
                        public void onNoClick() {
                            exchangeDialog.dismiss();
                        }
                    });
            exchangeDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These LiveView callbacks are left empty, so their results have no effect on this screen.
     */
    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourseList) {

    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> listLiveCourse) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String errorString) {

    }

    @Override
    public void onGetLiveClassify(List<LiveClassify> listClassify) {

    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType videoPayType) {

        // First step of the chain: the pay state is stored before the detail is requested, so
        // initZhifuView and onGetVideoListByCourseId both read the new value.
        this.mVideoPayType = videoPayType;
        // 获取视频详情
        getPresenter().getCourseDetailByCourseId(mCourseId);
    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> list) {

        // Third step: replaces the shown videos with the fresh list.
        mVideoList.clear();

        for (int i = 0; i < list.size(); i++) {

            // 某些字段没有被重新复,手动补上 id,模块ID,标题
            list.get(i).id = mCourseId;
            // Every item is overwritten with the course id, module, title, price and pay state, so
            // any single video carries what showDialog, the play checks and the player need. The
            // title and price come from the detail step that ran just before.
            list.get(i).module_id = mCourse_moduleId;
            list.get(i).title = courseTitle;
            list.get(i).money = courseMoney;
            list.get(i).try_and_see = mVideoPayType.type;
            list.get(i).try_minutes = String
                    .valueOf(mVideoPayType.try_minutes);
        }

        mVideoList.addAll(list);
        // Tapping the header image plays the first video unless the course is type 3; with an
        // empty list it does nothing. The listener is replaced on every reload.
        headerImagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoList.size() > 0) {
                    LiveCourse course = mVideoList.get(0);// 获取第一个视频的内容
                    if (course.try_and_see == 3) {
                        ToastUtils.showShort(ZZVideoDetailsActivity.this,
                                "付费课程，请支付后观看");
                    } else{
                        checkPlayVideo(course);
                    }
                }
            }
        });
        mCourseVideoListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetDetailByCourseId(LiveCourse course) {

        // Second step: fills the header and pay bar before asking for the videos, so courseTitle
        // and courseMoney are set when the list arrives.
        initCourseDetailView(course);
        getPresenter().getCourseVideoListByCourseId(mCourseId);
    }

    @Override
    public void getCourseQuestionList(List<Moment> list) {

    }

    @Override
    public void createQuestionSuccess() {

    }

    @Override
    public void replyQuestionSuccess() {

    }

    @Override
    public void exchangeCourseSuccess() {
        // After a redemption the whole chain reloads, so the pay bar and locks reflect the new
        // state.
        ToastUtils.showShort(this, "兑换成功");
        // 获取支付状态， 判断是否可以播放
        getPresenter().getVideoPayStatusByCourseId(mCourseId);
    }

    @Override
    public void goExamByExamId(String exam_id) {
        // Reached from the list adapter through mGoExamCallBack.
        UIHelper.showVideoExam(this,exam_id);
    }

    /**
     * 播放确认对话框
     */
    public void showPlayVideoDialog(final LiveCourse livecourse, final int position) {
        // Two-button dialog for one video; position is the ListView position, so the first video
        // is 1.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(
                R.layout.activity_deatil_video_dialog, null);
        builder.setView(layout);
        final View do_exim = layout.findViewById(R.id.do_exim);
        final View play_video = layout.findViewById(R.id.play_video);
        final AlertDialog dlg = builder.create();

        do_exim.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Exercises open only for pay types 0 and 1, and only when exam_id parses to a
                    // positive number: "12" opens exam 12 and "0" shows a toast. A null or
                    // non-numeric id throws NumberFormatException, which is caught. Other types
                    // open the payment dialog instead.
                    if (livecourse.try_and_see == 0
                            || livecourse.try_and_see == 1) {
                        if (Integer.valueOf(livecourse.exam_id) > 0) {

                            UIHelper.showVideoExam(getContext(), livecourse.exam_id);

                        } else {
                            ToastUtils.showShort(getContext(), "没有练习题");
                        }
                    } else {
                        showDialog(livecourse);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // Closes after either branch, including a caught parse failure.
                dlg.dismiss();
            }
        });

        play_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 付费课程，或试看课程中除第一个以外的视频，需先支付
                if (livecourse.try_and_see == 3
                        || (livecourse.try_and_see == 2 && position != 1)) {
                    // With type 2 and three videos, position 1 plays while positions 2 and 3 open
                    // payment; type 3 locks every video.
                    showDialog(livecourse);

                } else{
                    checkPlayVideo(livecourse);
                }

                dlg.dismiss();
            }
        });
        dlg.show();
    }


    private void checkPlayVideo(LiveCourse livecourse) {
        // The play count is recorded against the course id, not the single video, before the
        // player opens with the stamped video.
        getPresenter().addCourseVideoPlayCount(mCourseId);// 课程视频播放计数
        UIHelper.showVideoPlay(ZZVideoDetailsActivity.this,livecourse);
    }
}
