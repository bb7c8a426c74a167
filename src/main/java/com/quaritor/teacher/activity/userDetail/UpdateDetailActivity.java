/*
 * Changes one field of the own profile: "type" names the field (e.g. "name") and "value" is its
 * current text. Saving sends it with UserDetailPresenter.updateInfo and returns the new text as
 * the result's "value".
 */
package com.quaritor.teacher.activity.userDetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Area;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.List;

public class UpdateDetailActivity extends JMvpActivity<UserDetailPresenter> implements UserDetailView {

    /**
     * The field key from the "type" extra, sent unchanged to updateInfo. Only "name" changes the
     * title.
     */
    private String type;
    private EditText valueEdit;

    @Override
    protected UserDetailPresenter createPresenter() {
        return new UserDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_detail);
        showContentPage();

        type = getIntent().getStringExtra("type");
        setTitle("name".equals(type) ? "修改姓名" : "修改资料");

        valueEdit = findView(R.id.update_detail_value);
        valueEdit.setText(getIntent().getStringExtra("value"));
        // Puts the cursor after the current text, so typing adds to the end.
        valueEdit.setSelection(valueEdit.getText().length());

        findViewById(R.id.update_detail_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty or only whitespace is refused. Otherwise the trimmed text is
                // sent, e.g. "  abc  " goes as "abc".
                if (valueEdit.getText().toString().trim().length() <= 0) {
                    UIHelper.ToastMessage(getContext(), "内容不能为空");
                    return;
                }
                // The reply arrives in onSuccess or onFailed.
                getPresenter().updateInfo(type, valueEdit.getText().toString().trim());
            }
        });
    }

    @Override
    public void onSuccess() {
        UIHelper.ToastMessage(getContext(), "修改成功");
        // The result is read again from the field and trimmed the same way, so it matches what
        // updateInfo sent unless the text was edited while the request ran.
        setResult(RESULT_OK, new Intent().putExtra("value", valueEdit.getText().toString().trim()));
        finish();
    }

    /**
     * The area callbacks and onSuccessGetUserInfo stay empty because this screen only calls
     * updateInfo.
     */
    @Override
    public void onSuccessProvince(List<Area> list, User userInfo) {
    }

    @Override
    public void onSuccessCity(List<Area> list, User userInfo) {
    }

    @Override
    public void onSuccessArea(List<Area> list, User userInfo) {
    }

    @Override
    public void onSuccessGetUserInfo(User userInfo) {
    }

    @Override
    public void onFailed(String error) {
        // On failure the screen stays open with the text, so saving can be tried again.
        UIHelper.ToastMessage(getContext(), error);
    }
}
