/*
 * The launcher screen: mobile and password. After logging in, an account that has not filled in
 * its profile goes to AddPersonMessageActivity, any other to MainActivity.
 */
package com.quaritor.teacher.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.AppCache;

public class LoginActivity extends JMvpActivity<LoginPresenter> implements LoginView {

    private EditText mobile;
    private EditText password;
    private TextView message;

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        showContentPage();
        mobile = findView(R.id.login_mobile);
        password = findView(R.id.login_password);
        message = findView(R.id.login_message);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message.setText("");
                getPresenter().login(mobile.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    @Override
    public void onLoginSuccess(User user) {
        Intent intent = new Intent();
        intent.setClassName(this, AppCache.getAccountInit()
                ? "com.quaritor.teacher.activity.main.MainActivity"
                : "com.quaritor.teacher.activity.userDetail.AddPersonMessageActivity");
        startActivity(intent);
        finish();
    }

    @Override
    public void onFailed(String message) {
        this.message.setText(message);
    }
}
