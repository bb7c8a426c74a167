/*
 * Pays for a resource with WeChat: shows the course ("liveCourse") and its price, and the pay
 * button asks the backend for a signed order of the resource (id and "resource_type": 1 live
 * lesson, 2 course, 3 activity, 4 teacher book) and hands it to WeChat, then closes. The starter
 * has set HttpCache's pay-from, so WXPayEntryActivity tells it when WeChat has paid. Without a
 * WeChat that can pay, nothing is sent.
 */
package com.quaritor.teacher.activity.wxpay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.WxPayBean;
import com.quaritor.android.net.service.WxPayService;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.utils.UIHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

import rx.subscriptions.CompositeSubscription;

public class PayActivity extends BaseActivity {
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private LiveCourse liveCourse;
    private int resourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        showContentPage();
        setTitle("支付");

        liveCourse = (LiveCourse) getIntent().getSerializableExtra("liveCourse");
        resourceType = getIntent().getIntExtra("resource_type", 0);
        ((TextView) findViewById(R.id.pay_title)).setText(liveCourse.title);
        ((TextView) findViewById(R.id.pay_money)).setText("￥" + liveCourse.money);

        findViewById(R.id.pay_wx_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payWithWx();
            }
        });
    }

    private void payWithWx() {
        if (wxKit.getInstance().api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            UIHelper.ToastMessage(getContext(), "您当前微信版本不支持支付");
            return;
        }
        subscriptions.add(WxPayService.getPayTests(liveCourse.id, resourceType)
                .subscribe(new HttpSubscriber<WxPayBean>() {
                    @Override
                    protected void onSuccess(WxPayBean wxPay) {
                        PayReq req = new PayReq();
                        req.appId = wxPay.wx_signed_data.appid;
                        req.partnerId = wxPay.wx_signed_data.partnerId;
                        req.prepayId = wxPay.wx_signed_data.prepayId;
                        req.nonceStr = wxPay.wx_signed_data.nonceStr;
                        req.timeStamp = wxPay.wx_signed_data.timeStamp;
                        req.packageValue = wxPay.wx_signed_data.packageValue;
                        req.sign = wxPay.wx_signed_data.sign;
                        wxKit.getInstance().api.sendReq(req);
                        finish();
                    }

                    @Override
                    protected void onApiError(ApiException e) {
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        subscriptions.clear();
        super.onDestroy();
    }
}
