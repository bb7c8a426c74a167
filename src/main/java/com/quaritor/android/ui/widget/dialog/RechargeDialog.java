/*
 * Asks how to pay for a video ("shipin"), a course ("kecheng") or an activity ("huodong"):
 * by WeChat or, when the caller knows the balance, from the account balance, which it shows.
 * The yes button reports the choice: "wx" for WeChat, "recharge" for the balance. The no button
 * reports nothing but the tap. Each button's text is set with its listener.
 */
package com.quaritor.android.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaritor.android.R;

public class RechargeDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick(String payWay);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final RadioGroup wayGroup;
    private final Button yesButton;
    private final Button noButton;

    public RechargeDialog(Context context, String type, String balance) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_recharge);
        TextView titleText = (TextView) findViewById(R.id.recharge_title);
        TextView balanceText = (TextView) findViewById(R.id.recharge_balance);
        RadioButton balanceWay = (RadioButton) findViewById(R.id.recharge_way_balance);
        wayGroup = (RadioGroup) findViewById(R.id.recharge_way);
        yesButton = (Button) findViewById(R.id.recharge_yes);
        noButton = (Button) findViewById(R.id.recharge_no);

        if ("shipin".equals(type)) {
            titleText.setText("购买视频");
        } else if ("kecheng".equals(type)) {
            titleText.setText("购买课程");
        } else if ("huodong".equals(type)) {
            titleText.setText("支付活动费用");
        }
        if (TextUtils.isEmpty(balance)) {
            balanceText.setVisibility(View.GONE);
            balanceWay.setVisibility(View.GONE);
        } else {
            balanceText.setText("账户余额：¥" + balance);
        }
    }

    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        yesButton.setText(text);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYesClick(wayGroup.getCheckedRadioButtonId() == R.id.recharge_way_balance ? "recharge" : "wx");
            }
        });
    }

    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        noButton.setText(text);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNoClick();
            }
        });
    }
}
