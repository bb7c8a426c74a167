/*
 * Plays one LiveCourse in full screen, enforces a trial limit, and then leads the viewer into
 * payment or on to an exam. onCreate reads the course from the intent, works out the watch limit
 * in milliseconds and hands it to init, which sets up NiceVideoPlayer and registers an
 * OnPlayListener. The end of the trial, seeking past it, or playback finishing for the two known
 * module ids opens showGoPayDialog. Choosing to pay fetches the balance, then showDialog offers
 * either WeChat payment or balance payment, and each one finishes the activity when its request
 * succeeds.
 */
package com.quaritor.teacher.activity.live;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.common.sys.NetworkUtil;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Balance;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.WxPayBean;
import com.quaritor.android.net.service.RechargeService;
import com.quaritor.android.net.service.WxPayService;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.widget.dialog.RechargeDialog;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.event.PayFromDetailEvent;
import com.quaritor.event.PayFromZZDetailEvent;
import com.quaritor.teacher.activity.wxpay.wxKit;
import com.quaritor.utils.UIHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.OnPlayListener;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class VideoPlayActivity extends AppCompatActivity {

    NiceVideoPlayer mNiceVideoPlayer;
    private LiveCourse course;
    /**
     * Playback limit in milliseconds that is passed to the player's trial listener. It stays 0
     * when try_and_see is not in the range 0 to 3.
     */
    private long mWatchTime;
    /**
     * Dialog kinds for showGoPayDialog, which picks its text and button action by comparing type
     * with these three values.
     */
    private final int Type_Pay = 1;
    private final int Type_ZZVideoCompelete = 2;
    private final int Type_VideoCompelete = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // A serialized LiveCourse under the "course" extra is required, since every later step
        // reads from it.
        course = (LiveCourse) getIntent().getSerializableExtra("course");
        //播放时长
        long mDuration = Long.valueOf(course.video_duration) * 1000;
        String dialogTitle = "试看时间为" + course.try_minutes + "分钟,支付后即可观看完整版";
        // video_duration is parsed above for every value, so it must be a numeric string. For
        // try_and_see 0 or 1 the limit lies 100 seconds past the full length: video_duration "600"
        // gives 600000 + 100000 = 700000 ms. For 2 or 3 it is the trial minutes: try_minutes "5"
        // gives 5 * 1000 * 60 = 300000 ms.
        if (course.try_and_see == 0 || course.try_and_see == 1) {
            mWatchTime = 100000 + mDuration;
        } else if (course.try_and_see == 2 || course.try_and_see == 3) {
            mWatchTime = Long.valueOf(course.try_minutes) * 1000 * 60;
        }
        // Only warns with a toast; playback setup goes on even with no connection.
        networkCheck();//检测网络
        init(course.url, mWatchTime, course.video_name, dialogTitle);
    }


    /**
     * Must run after setContentView because it looks up the player view. The player gets the
     * TYPE_IJK engine and a controller titled with the video name, and enters full screen before
     * the trial listener is attached.
     */
    private void init(String url, long mWatchTime, String mTitle, String dialogTitle) {
            mNiceVideoPlayer = (NiceVideoPlayer) findViewById(R.id.nice_video_player);
            mNiceVideoPlayer.setPlayerType(NiceVideoPlayer.TYPE_IJK); // IjkPlayer or MediaPlayer
            mNiceVideoPlayer.setUp(url, null);
            TxVideoPlayerController controller = new TxVideoPlayerController(this);
            controller.setTitle(mTitle);
            mNiceVideoPlayer.setController(controller);
            mNiceVideoPlayer.enterFullScreen();
            // dialogTitle is captured from onCreate, so both trial callbacks show the message that
            // holds try_minutes.
            mNiceVideoPlayer.setTrySeeListener(mWatchTime, new OnPlayListener() {
                @Override
                public void trySeeCompelete() { //试看完成
                    Log.e("trySeeCompelete", "试看完成");
                    mNiceVideoPlayer.pause();
                    // Unlike the seek callback below, which only pauses, this also flags the
                    // player's trial as complete.
                    mNiceVideoPlayer.isTrySeeCompelete = true;
                    showGoPayDialog(Type_Pay,dialogTitle);
                }

                @Override
                public void seekOutToTtySeeMinutes() { //试看过程中拖动进度条回调
                    Log.e("seekOutToTtySeeMinutes", "试看过程seek out");
                    mNiceVideoPlayer.pause();
                    showGoPayDialog(Type_Pay,dialogTitle);
                }

                @Override
                public void onBack() {
                    mNiceVideoPlayer.pause();
                    finish();
                }

                @Override
                public void onPlayCompelete() { //   ZZ_VIDEO  VIDEO
                    // Only "VIDEO" and "ZZ_VIDEO" lead to a dialog. A null or other module id lets
                    // playback end silently.
                    if (course.module_id != null){
                        if (course.module_id.equals("VIDEO")){ //视频观看完成，返回视频详情页
                            showGoPayDialog(Type_VideoCompelete,"视频观看结束");
                        }else if (course.module_id.equals("ZZ_VIDEO")){//知子课程观看完成，去考试
                            showGoPayDialog(Type_ZZVideoCompelete,"视频观看结束");
                        }
                    }
                }
            });
    }


    private void networkCheck(){
        boolean available = NetworkUtil.isNetAvailable(this);
        boolean isWifi = NetworkUtil.isWifi(this);
        if (available){
            if (!isWifi){
                ToastUtils.showShort(this, "非WiFi网络");
            }
        }else{
            ToastUtils.showShort(this,"网络无连接");
        }
    }
    /**
     * Builds an AlertDialog from a custom layout whose text and single button depend on type. A
     * null title falls back to a default purchase message. A type outside the three constants
     * keeps the layout's own text, and its button does nothing.
     */
    private void showGoPayDialog(final int  type,String dialogTitle)  {
        if ( dialogTitle == null){
            dialogTitle = "试看结束,请您购买";
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = getLayoutInflater();
        final View layout = factory.inflate(R.layout.activity_live_paylive_dialog, null);

        builder.setView(layout);
        builder.setCancelable(true);
        //解析弹出框中的控件
        final TextView tv_content = (TextView) layout.findViewById(R.id.content);
        final Button button = (Button) layout.findViewById(R.id.btn_check);
        if (type == Type_Pay){ // 试看结束，支付
            tv_content.setText(dialogTitle);
            button.setText("去支付");
        }
        if (type == Type_VideoCompelete){ //视频播放完成返回视频详情页"返回",VIDEO
            tv_content.setText("视频观看完成");
            button.setText("返回");
        }
        if (type == Type_ZZVideoCompelete){ //视频播放完成，知子课程，去考试
            tv_content.setText("视频观看完成");
            button.setText("去考试");
        }


        final AlertDialog dlg = builder.create();
        // Touching outside does not close the dialog, but setCancelable(true) still lets the back
        // key dismiss it.
        dlg.setCanceledOnTouchOutside(false);
        //为按钮添加事件
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Pay dismisses the dialog and asks for the balance, passing a payment-type string
                // chosen by module id; any other module id only dismisses. The exam case opens the
                // exam for course.exam_id before finishing, and the return case just finishes.
                if (type == Type_Pay) {
                    dlg.dismiss();
                    if ("VIDEO".equals(course.module_id)){ //视频支付
                        getBalance("shipin");
                    }else if ("ZZ_VIDEO".equals(course.module_id)){
                        getBalance("kecheng");
                    }
                }else if (type == Type_ZZVideoCompelete){//视频播放完成，去考试

                    dlg.dismiss();
                    UIHelper.showVideoExam(VideoPlayActivity.this,course.exam_id);
                    finish();
                } else if (type == Type_VideoCompelete){//视频播放完成返回详情页
                    dlg.dismiss();
                  finish();
                }
             }
        });
        dlg.show();
    }




    /**
     * On success the balance feeds the payment-choice dialog. An API error is ignored, so nothing
     * appears.
     */
    private void getBalance(final String type) {
        RechargeService.getBalance().subscribe(new HttpSubscriber<Balance>() {
            @Override
            protected void onSuccess(Balance balance) {
                showDialog(balance, type);
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }

    /**
     * type and the balance value are passed straight to RechargeDialog. The yes listener receives
     * the chosen method, "wx" or "recharge". Any exception while building or showing the dialog is
     * only printed.
     */
    private void showDialog(Balance balance, String type){
        try {
            final RechargeDialog exchangeDialog = new RechargeDialog(this, type, balance.balance);
            exchangeDialog.setYesOnclickListener("支付", new RechargeDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(String s) {
                    if (s != null && !TextUtils.isEmpty(s)) {
                        if (s.equals("wx")) {//微信支付
                            // WeChat payment needs the installed app's supported API level to
                            // reach PAY_SUPPORTED_SDK_INT. Otherwise a toast is shown and no order
                            // is requested.
                            boolean isPaySupported = wxKit.getInstance().api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                            if (isPaySupported) {
                                // The matching detail activity's class name is stored in HttpCache
                                // as the pay origin before the order is requested. Other module
                                // ids leave the stored value unchanged.
                                if (course.module_id.equals("VIDEO")){
                                    HttpCache.getInstance().setPayFrom(VideoDetailsActivity.class.getName());//视频支付
                                }else if (course.module_id.equals("ZZ_VIDEO")){
                                    HttpCache.getInstance().setPayFrom(ZZVideoDetailsActivity.class.getName());//知子课程支付
                                }
                                // Requests a signed order for course.id, with 2 as the second
                                // argument. On success each signed field is copied into a PayReq
                                // and sent through the shared wxKit api. The activity then
                                // finishes without waiting for the payment outcome.
                                Subscription subscription = WxPayService.getPayTests(course.id, 2).subscribe(new HttpSubscriber<WxPayBean>() {
                                    @Override
                                    protected void onSuccess(WxPayBean wxPayBean) {
                                        PayReq req = new PayReq();
                                        req.appId = wxPayBean.wx_signed_data.appid;
                                        req.partnerId = wxPayBean.wx_signed_data.partnerId;
                                        req.prepayId = wxPayBean.wx_signed_data.prepayId;
                                        req.nonceStr = wxPayBean.wx_signed_data.nonceStr;
                                        req.timeStamp = wxPayBean.wx_signed_data.timeStamp;
                                        req.packageValue = wxPayBean.wx_signed_data.packageValue;
                                        req.sign = wxPayBean.wx_signed_data.sign;
                                        wxKit.getInstance().api.sendReq(req);
                                        finish();
                                    }

                                    @Override
                                    protected void onApiError(ApiException ex) {

                                    }
                                });
                                CompositeSubscription mCompositeSubscription = new CompositeSubscription();
                                mCompositeSubscription.add(subscription);
                            }else {
                                UIHelper.ToastMessage(VideoPlayActivity.this, "您当前微信版本不支持支付");
                            }

                        } else if (s.equals("recharge")) {//余额支付
                            // Balance payment charges course.id directly. On success it shows a
                            // toast, posts the event type that matches the module id, and
                            // finishes. API errors are ignored.
                            RechargeService.payBalance(course.id).subscribe(new HttpSubscriber<Void>() {
                                @Override
                                protected void onSuccess(Void balance) {
                                    UIHelper.ToastMessage(VideoPlayActivity.this, "支付成功");
                                    if (course.module_id.equals("VIDEO")){
                                        EventBus.getDefault().post(new PayFromDetailEvent());
                                    }else if (course.module_id.equals("ZZ_VIDEO")){
                                        EventBus.getDefault().post(new PayFromZZDetailEvent());
                                    }
                                      finish();
                                }

                                @Override
                                protected void onApiError(ApiException e) {

                                }
                            });
                        }
                    }
                    // Runs on every yes click right after the requests start, so the dialog closes
                    // before any network result arrives.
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

    @Override
    protected void onStop() {
        // Pauses whenever the activity stops being visible. The null check covers the case where
        // init never assigned the player.
        super.onStop();
        if (mNiceVideoPlayer != null) {
            mNiceVideoPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player through the NiceVideoPlayerManager singleton rather than through
        // mNiceVideoPlayer.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
    }
}
