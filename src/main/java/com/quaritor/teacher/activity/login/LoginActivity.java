/*
 * The launcher screen: mobile and password, and the way to register. After logging in, an
 * account that has not filled in its profile goes to AddPersonMessageActivity, any other to
 * MainActivity.
 */
package com.quaritor.teacher.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.AppCache;
import com.quaritor.utils.UIHelper;

public class LoginActivity extends JMvpActivity<LoginPresenter> implements LoginView {

    private static final int REGISTER = 1001;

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
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.ShowRegister(LoginActivity.this, REGISTER);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REGISTER && resultCode == Activity.RESULT_OK) {
            mobile.setText(data.getStringExtra("mobile"));
            password.setText("");
        }
    }

    @Override
    public void onLoginSuccess(User user) {
        if (AppCache.getAccountInit()) {
            UIHelper.reCreateMain(this);
        } else {
            UIHelper.ShowUserDetail(this, null);
        }
        finish();
    }

    @Override
    public void onFailed(String message) {
        this.message.setText(message);
    }
}
