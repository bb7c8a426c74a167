/*
 * Shows one course as a list of its videos, framed by a header with cover, title and teacher and a
 * footer with the description, plus a pay bar for buying or redeeming. onCreate reads the course
 * from the intent, builds the list, then starts a chain of presenter calls: pay status, then
 * course detail, then video list. Each step is requested from the previous callback so later steps
 * can use the pay type and the cached title, price and teacher. A PayFromDetailEvent, a card
 * exchange and a balance payment each restart that chain from the pay status.
 */
package com.quaritor.teacher.activity.live;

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
import com.quaritor.android.net.modal.AudioInfo;
import com.quaritor.android.net.modal.Balance;
import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.android.net.modal.WxPayBean;
import com.quaritor.android.net.service.RechargeService;
import com.quaritor.android.net.service.WxPayService;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.dialog.ExchangeDialog;
import com.quaritor.android.ui.widget.dialog.RechargeDialog;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.event.PayFromDetailEvent;
import com.quaritor.teacher.activity.wxpay.wxKit;
import com.quaritor.utils.UIHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 课程详情页面
 */

public class VideoDetailsActivity extends JMvpActivity<LivePresenter> implements LiveView {

    /**
     * Filled by the ViewBinder when ButterKnife.bind runs in onCreate; the header and footer
     * widgets below are not bound this way.
     */
    @Bind(R.id.content_video_list)
    ListView mContentVideoListView;

    @Bind(R.id.rv_exchange)
    RelativeLayout rv_exchange;

    @Bind(R.id.tv_pay)
    TextView tvPay;

    @Bind(R.id.zhifu_line)
    LinearLayout line_zhifu;

    private int mCourseId;  //当前课程的ID
    private String mCourse_moduleId; //课程模块， 用于区分是否是可用VIP卡兑换的课程
    /**
     * Module id of courses that can be redeemed with a VIP card; initZhifuView shows the exchange
     * row only on an exact match with mCourse_moduleId.
     */
    private final String TYPE_COURSE_ZZ = "ZZ_VIDEO";

    //header
    ImageView headerImagerView;
    /**
     * Header and footer widgets are looked up in the inflated list header and footer inside
     * initContentVideoListView, so they stay null until that method runs.
     */
    TextView headerTitleTextView;
    TextView headerTeacherTextView;

    //footerView
    TextView footerDescritionTextView;

    CourseVideoListViewAdapter mCourseVideoListViewAdapter;

    /**
     * Backs the adapter and is handed to the audio player, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<LiveCourse> mVideoList;

    /**
     * 从上一页传入的课程；以及课程详情返回后缓存的title、money、讲师名，用于填充视频列表
     */
    private LiveCourse liveCourse;
    private String courseTitle;
    private String courseMoney;
    private String courseTeacherName;

    /**
     * Holds a default VideoPayType until getVideoPayStatusByCourseId stores the server's; its type
     * decides the pay bar and is copied into each video's try_and_see.
     */
    private VideoPayType mVideoPayType;

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        ButterKnife.bind(this);
        // The caller must pass a LiveCourse under the key course; its id and module_id drive every
        // later request and the exchange check.
        liveCourse = (LiveCourse) getIntent().getSerializableExtra("course");
        mCourseId = liveCourse.id;
        mCourse_moduleId = liveCourse.module_id;
        mVideoPayType = new VideoPayType();
        registEventBus();
        showContentPage();
        // The list and its header and footer widgets must exist before the request below, because
        // the chained callbacks write into those widgets.
        initContentVideoListView();
        // Starts the load chain: pay status, then detail from getVideoPayStatusByCourseId, then
        // video list from onGetDetailByCourseId.
        getPresenter().getVideoPayStatusByCourseId(mCourseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEventBus();
    }

    private void registEventBus() {
        // The isRegistered checks keep register and unregister from acting twice on this
        // subscriber.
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
     * Runs on the main thread and reloads the whole screen from the pay status when a
     * PayFromDetailEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payFromDetailActivity(PayFromDetailEvent event) {
        getPresenter().getVideoPayStatusByCourseId(mCourseId);
    }

    /**
     * 用onGetDetailByCourseId返回的数据初始化课程详情
     */
    private void initCourseDetailView(LiveCourse course) {
        // Title, price and teacher name are cached because onGetVideoListByCourseId, which runs
        // after this, copies them into every video entry.
        courseTitle = course.title;
        courseMoney = course.money;
        courseTeacherName = course.teacher_name;
        footerDescritionTextView.setText(course.description);
        headerTitleTextView.setText(course.title);
        headerTeacherTextView.setText("讲师:" + courseTeacherName);
        setTitle(course.title);
        ImageUtils.showCourseBigLogo(getApplicationContext(), course.image_thumb, headerImagerView, R.drawable.no_pic_y);

        // By this point mVideoPayType holds the fetched status, since the pay status callback is
        // what requested the detail.
        initZhifuView(course);
    }

    private void initZhifuView(final LiveCourse course) {

        // Types 0 and 1 hide the whole pay bar. Any other type shows the price, for example 购买:
        // ¥99 for money 99, and shows the exchange row only for ZZ_VIDEO courses.
        if (mVideoPayType.type == 0 || mVideoPayType.type == 1) {
            line_zhifu.setVisibility(View.GONE);
        } else {
            line_zhifu.setVisibility(View.VISIBLE);
            tvPay.setVisibility(View.VISIBLE);
            tvPay.setText("购买: ¥" + course.money);

            if (mCourse_moduleId != null && mCourse_moduleId.equals(TYPE_COURSE_ZZ)) {
                rv_exchange.setVisibility(View.VISIBLE);
            } else {
                rv_exchange.setVisibility(View.GONE);
            }
        }

        // Both click listeners are set whatever the type, and are replaced each time the detail
        // reloads.
        rv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExchangeDialog();
            }
        });

        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBalance();
            }
        });

    }

    /**
     * 初始化列表
     */
    private void initContentVideoListView() {

        mVideoList = new ArrayList<>();

        View headerView = View.inflate(this, R.layout.detail_headerview, null);
        View footerView = View.inflate(this, R.layout.detail_footerview, null);

        headerImagerView = (ImageView) headerView.findViewById(R.id.head_pic);
        headerTitleTextView = (TextView) headerView.findViewById(R.id.head_title);
        headerTeacherTextView = (TextView) headerView.findViewById(R.id.head_teachername);
        footerDescritionTextView = (TextView) footerView.findViewById(R.id.description);

        mContentVideoListView.addHeaderView(headerView);
        mContentVideoListView.addFooterView(footerView);

        mCourseVideoListViewAdapter = new CourseVideoListViewAdapter(this, mVideoList);
        mContentVideoListView.setAdapter(mCourseVideoListViewAdapter);
        mContentVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The header is position 0 and the footer is the last position. With 3 videos
                    // getCount is 5, positions 1 to 3 are videos, and the mVideoList index is
                    // position minus 1.
                    int footerposition = mContentVideoListView.getCount() - 1;
                    if (position != 0 && position != footerposition) {
                        LiveCourse livecourse = mVideoList.get(position - 1);
                        // 类型3不可试看；类型2只能试看第一个
                        if (livecourse.try_and_see != 3 && !(livecourse.try_and_see == 2 && position != 1)) {
                            checkPlayVideo(livecourse, position - 1);
                        } else {
                            getBalance();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 可兑换课程点兑换时，显示VIP的兑换框
     */
    private void showExchangeDialog() {
        try {
            final ExchangeDialog exchangeDialog = new ExchangeDialog(this, "vip");
            exchangeDialog.setYesOnclickListener("确定", new ExchangeDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(String name) {
                    // A blank card number only shows a toast, and the dialog closes in both cases;
                    // exchangeCourseSuccess reloads the pay status when the server accepts the
                    // card.
                    if (name != null && !TextUtils.isEmpty(name)) {
                        getPresenter().exchangeCourseByCard(mCourseId, 2, name);
                    } else {
                        ToastUtils.showShort(VideoDetailsActivity.this, "VIP卡号不能空");
                    }
                    exchangeDialog.dismiss();
                }
            });
            exchangeDialog.setNoOnclickListener("取消", new ExchangeDialog.onNoOnclickListener() {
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

    private void getBalance() {
        // The balance is fetched first so the recharge dialog can display it; the dialog opens
        // only from onSuccess.
        RechargeService.getBalance()
                .subscribe(new HttpSubscriber<Balance>() {
                    @Override
                    protected void onSuccess(Balance balance) {
                        showDialog(balance);
                    }

                    @Override
                    protected void onApiError(ApiException e) {

                    }
                });
    }

    /**
     * 购买时，使用弹框显示余额
     */
    private void showDialog(final Balance balance) {
        try {
            final RechargeDialog exchangeDialog = new RechargeDialog(getContext(), "shipin", balance.balance);
            exchangeDialog.setYesOnclickListener("支付", new RechargeDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(String str) {
                    // The dialog answers wx for a WeChat payment or recharge for paying from
                    // balance; any other answer only dismisses it.
                    if (str.equals("wx")) {
                        // Compares the installed WeChat API level with a fixed minimum before an
                        // order is requested.
                        boolean isPaySupported = wxKit.getInstance().api.getWXAppSupportAPI() >= 570425345;
                        if (isPaySupported) {
                            // Records this class name as the payment origin in HttpCache before
                            // the order request is sent.
                            HttpCache.getInstance().setPayFrom(VideoDetailsActivity.class.getName());
                            Subscription subscription = WxPayService.getPayTests(liveCourse.id, 2)
                                    .subscribe(new HttpSubscriber<WxPayBean>() {
                                        @Override
                                        protected void onSuccess(WxPayBean wxPay) {
                                            // Copies each field of the server-signed data into a
                                            // PayReq and hands it to the WeChat API; this method
                                            // does not wait for the payment result.
                                            PayReq req = new PayReq();
                                            req.appId = wxPay.wx_signed_data.appid;
                                            req.partnerId = wxPay.wx_signed_data.partnerId;
                                            req.prepayId = wxPay.wx_signed_data.prepayId;
                                            req.nonceStr = wxPay.wx_signed_data.nonceStr;
                                            req.timeStamp = wxPay.wx_signed_data.timeStamp;
                                            req.packageValue = wxPay.wx_signed_data.packageValue;
                                            req.sign = wxPay.wx_signed_data.sign;
                                            wxKit.getInstance().api.sendReq(req);
                                        }

                                        @Override
                                        protected void onApiError(ApiException e) {

                                        }
                                    });
                            new CompositeSubscription().add(subscription);
                        } else {
                            UIHelper.ToastMessage(VideoDetailsActivity.this.getContext(), "您当前微信版本不支持支付");
                        }
                    } else if (str.equals("recharge")) {
                        RechargeService.payBalance(VideoDetailsActivity.this.liveCourse.id)
                                .subscribe(new HttpSubscriber<Void>() {
                                    @Override
                                    protected void onSuccess(Void balance) {
                                        // Reloading the pay status reruns the whole chain, so the
                                        // pay bar and try_and_see values pick up the purchase.
                                        getPresenter().getVideoPayStatusByCourseId(mCourseId);
                                        UIHelper.ToastMessage(VideoDetailsActivity.this.getContext(), "支付成功");
                                    }

                                    @Override
                                    protected void onApiError(ApiException e) {

                                    }
                                });
                    }
                    // Dismisses right away in every branch, while any started request finishes
                    // asynchronously.
                    exchangeDialog.dismiss();
                }
            });
            exchangeDialog.setNoOnclickListener("取消", new RechargeDialog.onNoOnclickListener() {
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
     * This screen takes no action on this and the other empty LiveView callbacks; only pay status,
     * detail, video list and exchange success drive it.
     */
    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourseList) {

    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> groups) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String msg) {

    }

    @Override
    public void onGetLiveClassify(List<LiveClassify> listClassify) {

    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType mVideoPayType) {
        // The type is stored before the detail is requested, so initZhifuView and the later video
        // list both see the new value.
        this.mVideoPayType = mVideoPayType;
        getPresenter().getCourseDetailByCourseId(mCourseId);
    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> datas) {

        // Clearing and refilling the same list keeps the adapter and the audio list pointing at
        // current data.
        mVideoList.clear();
        for (int i = 0; i < datas.size(); i++) {
            // Each entry gets the course-level id, module, title, price, teacher and pay type.
            // With type 2 and try_minutes 5, every entry has try_and_see 2 and try_minutes "5".
            datas.get(i).id = mCourseId;
            datas.get(i).module_id = mCourse_moduleId;
            datas.get(i).title = courseTitle;
            datas.get(i).money = courseMoney;
            datas.get(i).teacher_name = courseTeacherName;
            datas.get(i).try_and_see = mVideoPayType.type;
            datas.get(i).try_minutes = String.valueOf(mVideoPayType.try_minutes);
        }
        mVideoList.addAll(datas);

        // Tapping the cover plays the first entry. Unlike list taps, type 2 plays here and only an
        // mp4 of type 3 is refused, while an mp3 opens the audio player at index 0 whatever the
        // type.
        headerImagerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoList.size() > 0) {
                    LiveCourse course = mVideoList.get(0);
                    if (course.url.endsWith("mp3")) {
                        AudioInfo audioInfo = new AudioInfo();
                        audioInfo.setPosition(0);
                        audioInfo.setLiveCourseList(mVideoList);
                        UIHelper.showAudioPlay(VideoDetailsActivity.this, audioInfo);
                    } else if (course.url.endsWith("mp4") && course.try_and_see == 3) {
                        ToastUtils.showShort(VideoDetailsActivity.this, "付费课程，请支付后观看");
                    } else {
                        checkPlayVideo(course, 0);
                    }
                }
            }
        });

        mCourseVideoListViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetDetailByCourseId(LiveCourse data) {
        // Fills the header, footer and pay bar first, so the cached title, price and teacher exist
        // before the video list is requested.
        initCourseDetailView(data);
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
        // A successful card exchange reruns the load chain from the pay status.
        ToastUtils.showShort(this, "兑换成功");
        getPresenter().getVideoPayStatusByCourseId(mCourseId);
    }

    private void checkPlayVideo(LiveCourse livecourse, int position) {
        // The play count is requested before the suffix check, so a URL ending in neither mp3 nor
        // mp4 is still counted but opens nothing.
        getPresenter().addCourseVideoPlayCount(mCourseId);
        if (livecourse.url.endsWith("mp3")) {
            AudioInfo audioInfo = new AudioInfo();
            // The audio player receives the whole list together with the index of the chosen
            // entry.
            audioInfo.setPosition(position);
            audioInfo.setLiveCourseList(mVideoList);
            UIHelper.showAudioPlay(VideoDetailsActivity.this, audioInfo);
        } else if (livecourse.url.endsWith("mp4")) {
            UIHelper.showVideoPlay(VideoDetailsActivity.this, livecourse);
        }
    }
}
