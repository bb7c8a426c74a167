/*
 * Shows the logged-in user's parent-school profile: avatar, name, account number and balance, plus
 * entries to purchased courses, purchased videos, joined activities, the payment log and help. The
 * user is read once from HttpCache in onCreate. The balance comes from RechargePresenter, which
 * calls back getBalance. The recharge button opens a dialog, and the number entered there goes to
 * addBalance. Success returns through onSuccess, which shows a toast and fetches the balance again
 * so the shown amount updates.
 */
package com.quaritor.teacher.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Balance;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.dialog.ExchangeDialog;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;

public class ParentSchoolMyActivity extends JMvpActivity<RechargePresenter> implements RechargeView {

    private ImageView imageView;
    private TextView user_name;
    private TextView user_phone;
    private TextView chongzhi_btn;
    private TextView help_btn;
    private View buykecheng_view;
    private View buyLive_view;
    private View buyHuodong_view;
    private View buyMoney_view;
    private ImageView go_back_btn;
    private User user;
    private TextView yue_text;

    @Override
    protected RechargePresenter createPresenter() {
        return new RechargePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parentschool);
        showContentPage();
        // The built-in action bar is hidden; go_back_btn from the layout closes the screen
        // instead.
        getSupportActionBar().hide();

        // Read once and dereferenced right below, so a login user must already be cached when this
        // screen opens.
        user = HttpCache.getInstance().getLoginUser();

        imageView = findView(R.id.user_img);
        user_name = findView(R.id.user_name);
        user_phone = findView(R.id.user_phone);
        chongzhi_btn = findView(R.id.chongzhi_btn);
        help_btn = findView(R.id.help_btn);
        buykecheng_view = findView(R.id.buykecheng_view);
        buyLive_view = findView(R.id.buyLive_view);
        buyHuodong_view = findView(R.id.buyHuodong_view);
        buyMoney_view = findView(R.id.buyMoney_view);
        go_back_btn = findView(R.id.go_back_btn);
        yue_text = findView(R.id.yue_text);

        ImageUtils.showAvatar(
                getContext(), user.getAvatar(), imageView);
        user_name.setText(user.name);
        user_phone.setText("账号：" + user.mobile);
        // The result arrives later through getBalance, which fills yue_text.
        getPresenter().getBalance();
        chongzhi_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExchangeDialog();
            }
        });
        buykecheng_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //知子课程
                // Same "ZZ_VIDEO" string as ParentSchoolFragment.ZZVIDEO. The next entry passes
                // "VIDEO" instead.
                UIHelper.showMyLive(getContext(), "ZZ_VIDEO");
            }
        });
        buyLive_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showMyLive(getContext(), "VIDEO");

            }
        });
        buyHuodong_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showInJoinActiveListActivity(getContext());
            }
        });
        buyMoney_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment history list.
                getContext().startActivity(new Intent(getContext(),
                        PayLogActivity.class));
            }
        });
        help_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page in the in-app web view.
                UIHelper.showWebView(getContext(), "https://api.example:4433/zz-help.html");
            }
        });
        go_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParentSchoolMyActivity.this.finish();
            }
        });
    }

    /**
     * 充值对话框
     */
    private void showExchangeDialog() {
        // Any exception while building or showing the dialog is caught and printed, and no dialog
        // stays on screen.
        try {
            final ExchangeDialog exchangeDialog = new ExchangeDialog(this, "chongzhi");
            exchangeDialog.setYesOnclickListener("充值", new ExchangeDialog.onYesOnclickListener() {
                @Override
                public void onYesClick(String number) {
                    // A null or empty number shows a toast instead of sending a request. The
                    // dialog is dismissed in both cases, so the user must reopen it to try again.
                    if (number != null
                            && !TextUtils.isEmpty(number)) {
                        getPresenter().addBalance(number);
                    } else {
                        ToastUtils.showShort(ParentSchoolMyActivity.this,
                                "VIP卡号不能空");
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

    @Override
    public void onSuccess() {
        // Reached after addBalance succeeds. Requesting the balance again refreshes the amount
        // shown.
        UIHelper.ToastMessage(getContext(),"充值成功");
        getPresenter().getBalance();
    }

    @Override
    public void onErrors(String errorString) {

    }

    @Override
    public void getBalance(Balance balance) {
        // Appends the yuan character to the raw amount, e.g. a balance of 50 shows as "50元".
        yue_text.setText(balance.balance+"元");
    }
}
