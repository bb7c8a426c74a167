/*
 * Asks for a card number: a VIP card that unlocks a course ("vip") or a top-up card that adds to
 * the balance ("chongzhi"). The yes button reports what was typed; the no button reports the tap.
 * Each button's text is set with its listener.
 */
package com.quaritor.android.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritor.android.R;

public class ExchangeDialog extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick(String number);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private final EditText numberEdit;
    private final Button yesButton;
    private final Button noButton;

    public ExchangeDialog(Context context, String type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exchange);
        TextView titleText = (TextView) findViewById(R.id.exchange_title);
        numberEdit = (EditText) findViewById(R.id.exchange_number);
        yesButton = (Button) findViewById(R.id.exchange_yes);
        noButton = (Button) findViewById(R.id.exchange_no);
        if ("vip".equals(type)) {
            titleText.setText("VIP卡兑换");
            numberEdit.setHint("请输入VIP卡号");
        } else if ("chongzhi".equals(type)) {
            titleText.setText("充值卡充值");
            numberEdit.setHint("请输入充值卡号");
        }
    }

    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        yesButton.setText(text);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onYesClick(numberEdit.getText().toString());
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
