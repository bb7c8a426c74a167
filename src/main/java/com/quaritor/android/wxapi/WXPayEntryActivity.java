/*
 * The screen WeChat returns to with a payment's result (the SDK calls
 * <applicationId>.wxapi.WXPayEntryActivity). A paid order is announced to the screen that started
 * it, named by HttpCache's pay-from: the live list, a course's detail, a knowledge course's detail
 * or the teacher books each get their PayFrom*Event and reload; an activity's payment is only
 * shown. The result is shown as a toast and the screen closes.
 */
package com.quaritor.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.event.PayFromDetailEvent;
import com.quaritor.event.PayFromLiveEvent;
import com.quaritor.event.PayFromTeacherBookEvent;
import com.quaritor.event.PayFromZZDetailEvent;
import com.quaritor.teacher.activity.live.LiveVideoActivity;
import com.quaritor.teacher.activity.live.VideoDetailsActivity;
import com.quaritor.teacher.activity.live.ZZVideoDetailsActivity;
import com.quaritor.teacher.activity.teacherBook.TeacherBookIndexActivity;
import com.quaritor.teacher.activity.wxpay.wxKit;
import com.quaritor.utils.UIHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxKit.getInstance();
        wxKit.api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxKit.api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                UIHelper.ToastMessage(this, "支付成功");
                postPaid(HttpCache.getInstance().getPayFrom());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                UIHelper.ToastMessage(this, "支付已取消");
            } else {
                UIHelper.ToastMessage(this, "支付失败");
            }
        }
        finish();
    }

    private void postPaid(String payFrom) {
        if (LiveVideoActivity.class.getName().equals(payFrom)) {
            EventBus.getDefault().post(new PayFromLiveEvent());
        } else if (VideoDetailsActivity.class.getName().equals(payFrom)) {
            EventBus.getDefault().post(new PayFromDetailEvent());
        } else if (ZZVideoDetailsActivity.class.getName().equals(payFrom)) {
            EventBus.getDefault().post(new PayFromZZDetailEvent());
        } else if (TeacherBookIndexActivity.class.getName().equals(payFrom)) {
            EventBus.getDefault().post(new PayFromTeacherBookEvent());
        }
    }
}
