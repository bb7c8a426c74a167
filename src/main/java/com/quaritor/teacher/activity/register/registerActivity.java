/*
 * Registration, started for a result from the login screen: on success the new account's mobile
 * goes back to it under "mobile".
 */
package com.quaritor.teacher.activity.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.ui.base.JMvpActivity;

public class registerActivity extends JMvpActivity<registerPresenter> implements registerView {

    private EditText mobile;
    private EditText password;

    @Override
    protected registerPresenter createPresenter() {
        return new registerPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("注册");
        setContentView(R.layout.activity_register);
        showContentPage();
        mobile = findView(R.id.register_mobile);
        password = findView(R.id.register_password);
        findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().register(mobile.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    @Override
    public void onSuccess() {
        setResult(Activity.RESULT_OK, new Intent().putExtra("mobile", mobile.getText().toString().trim()));
        finish();
    }

    @Override
    public void onFailed(String message) {
        ((TextView) findView(R.id.register_message)).setText(message);
    }
}
