/*
 * Collects a name and a mobile number to sign up for one activity and, when the server says
 * payment is due, starts a WeChat payment. The Active comes from the intent extra "active". Its
 * money sets the button label, and its id goes with the sign-up request through
 * ActivePresenter.signActive. The reply arrives in onSuccessSigin. Depending on its status, that
 * either finishes the screen or opens a RechargeDialog, whose confirm action requests signed
 * payment data and hands it to the WeChat SDK.
 */
package com.quaritor.teacher.activity.live.active;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Active;
import com.quaritor.android.net.modal.WxPayBean;
import com.quaritor.android.net.service.WxPayService;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.dialog.RechargeDialog;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.teacher.activity.wxpay.wxKit;
import com.quaritor.utils.UIHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class ActiveWriteInfoActivity extends JMvpActivity<ActivePresenter> implements ActiveView {
    @Bind(R.id.et_name)
    EditText etName;
    @Bind(R.id.name_line_view)
    View     nameLineView;
    @Bind(R.id.et_mobile)
    EditText etMobile;
    @Bind(R.id.mobile_line_view)
    View     mobileLineView;
    @Bind(R.id.tv_baoming)
    TextView tvBaoming;

    /**
     * Read from the intent in onCreate and used later for the label, the sign-up id and the pay
     * request.
     */
    Active active;

    @Override
    protected ActivePresenter createPresenter() {
        return new ActivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_write_info);
        ButterKnife.bind(this);
        showContentPage();
        active = (Active) getIntent().getSerializableExtra("active");
        // Only the exact string "0.00" counts as free; any other value, such as "0" or "10.00",
        // gets the priced label with the amount appended.
        if (active.money != null && active.money.equals("0.00")) {
            tvBaoming.setText("免费报名");
        } else {
            tvBaoming.setText("报名：￥" + active.money);
        }
        initView();
    }

    private void initView() {
        // Each input's underline switches to a highlight colour while the input has focus and back
        // to a neutral colour when it loses focus.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameLineView.setBackgroundColor(Color.parseColor("#FF962F"));
                } else {
                    nameLineView.setBackgroundColor(Color.parseColor("#D8D8D8"));

                }
            }
        });

        etMobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mobileLineView.setBackgroundColor(Color.parseColor("#FF962F"));
                } else {
                    mobileLineView.setBackgroundColor(Color.parseColor("#D8D8D8"));

                }
            }
        });

        tvBaoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed, so input of only spaces counts as empty and blocks the
                // request with a toast.
                String name = etName.getText().toString().trim();
                String mobile = etMobile.getText().toString().trim();
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShort(ActiveWriteInfoActivity.this, "请输入完整报名信息");
                    return;
                }
                getPresenter().signActive(name, mobile, active.id);
            }
        });
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String errorString) {

    }

    @Override
    public void onGetActiveList(List<Active> activeList) {

    }

    @Override
    public void onSuccessSigin(Active active) {
        // Status "0" opens the payment dialog and "1" confirms and closes the screen; any other
        // status does nothing.
        if (active.status.equals("0")) {//需支付
            showDialog();
        } else if (active.status.equals("1")) {
            UIHelper.ToastMessage(getContext(), "报名成功");
            this.finish();
        }
    }

    private void showDialog() {
        try {
            // The confirm handler checks the entered number and WeChat support, then dismisses the
            // dialog on every path right after starting the request, without waiting for its
            // result.
            final RechargeDialog exchangeDialog = new RechargeDialog(getContext(), "huodong", "");
            exchangeDialog.setYesOnclickListener("支付", new RechargeDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(String number) {
                    // Only a non-empty entry proceeds; null and empty both show the error toast.
                    if (number != null && !TextUtils.isEmpty(number)) {
                        final IWXAPI api = wxKit.getInstance().api;
                        // Payment is attempted only when the installed WeChat reports an API level
                        // of at least PAY_SUPPORTED_SDK_INT; otherwise a toast reports that it is
                        // unsupported.
                        boolean isPaySupported = api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                        if (isPaySupported) {
                            // Records this activity's class name in HttpCache before the pay
                            // request is sent.
                            HttpCache.getInstance().setPayFrom(ActiveWriteInfoActivity.class.getName());
                            // active.id is parsed as an int here, so a non-numeric id throws
                            // NumberFormatException before any request is made.
                            Subscription subscription = WxPayService.getPayTests(Integer.parseInt(active.id), 3)
                                    .subscribe(new HttpSubscriber<WxPayBean>() {
                                        @Override
                                        protected void onSuccess(WxPayBean wxPay) {
                                            // Copies every signed field from the server reply into
                                            // the SDK's PayReq unchanged, sends it, then closes
                                            // this form.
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
                                    });
                            CompositeSubscription compositeSubscription = new CompositeSubscription();
                            compositeSubscription.add(subscription);
                        } else {
                            UIHelper.ToastMessage(getContext(), "您当前微信版本不支持支付");
                        }
                    } else {
                        ToastUtils.showShort(getContext(), "VIP卡号不能空");
                    }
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
}
