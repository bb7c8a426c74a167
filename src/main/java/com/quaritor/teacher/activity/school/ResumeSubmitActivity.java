/*
 * Screen where the user fills in a resume and submits it to the school named by the "school_id"
 * intent extra. On start it asks ResumeSubmitPresenter for the stored resume, and
 * onGetResumeSuccess prefills the five fields from it. Pressing the post button checks the fields
 * in order and stops at the first failure with a toast. If all pass, it builds a new Resume and
 * calls postResume behind a loading modal. onPostResumeSuccess closes the screen, while onFailed,
 * which both requests share, dismisses the modal and shows the server message.
 */
package com.quaritor.teacher.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Resume;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;

import java.util.regex.Pattern;

public class ResumeSubmitActivity extends JMvpActivity<ResumeSubmitPresenter> implements ResumeSubmitView {
    protected ResumeSubmitPresenter presenter;
    private int schoolId;

    private EditText editName;
    private EditText editAge;
    private EditText editMobile;
    private EditText editBiyeSchool;
    private EditText editExp;
    private Button btnPost;

    protected Resume resume;

    @Override
    protected ResumeSubmitPresenter createPresenter() {
        return new ResumeSubmitPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resume_submit);
        setTitle("简历信息");

        // A missing extra reads as 0, so 0 is treated as invalid. Returning here skips findViews
        // and init, so no views are bound and no resume is loaded.
        schoolId = getIntent().getIntExtra("school_id", 0);
        if (schoolId == 0) {
            ToastUtils.showShort(getContext(), "参数错误");
            return;
        }

        findViews();
        init();
    }

    private void findViews() {
        editName = (EditText) findViewById(R.id.edit_name);
        editAge = (EditText) findViewById(R.id.edit_age);
        editMobile = (EditText) findViewById(R.id.edit_mobile);
        editBiyeSchool = (EditText) findViewById(R.id.edit_biye_school);
        editExp = (EditText) findViewById(R.id.edit_exp);
        btnPost = (Button) findViewById(R.id.btn_post);
    }

    /**
     * The listener reads the presenter field only when clicked, and this method assigns that field
     * below before any click can happen, so assigning it last is enough.
     */
    private void init() {
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = editName.getText().toString();
                if (name.isEmpty()) {
                    ToastUtils.showShort(getContext(), "姓名不能为空");
                    return;
                }
                // The limit counts Java chars, so any name longer than five of them, such as
                // "abcdef", is rejected.
                if (name.length() > 5) {
                    ToastUtils.showShort(getContext(), "姓名长度最多5个字符");
                    return;
                }

                // parseInt throws for empty or non-numeric text such as "" or "2a", and the catch
                // reports that as invalid. "0" parses but fails the check, while "25" passes. The
                // value is kept as the original string.
                String age = editAge.getText().toString();
                try {
                    if (Integer.parseInt(age) <= 0) {
                        ToastUtils.showShort(getContext(), "年龄不合法");
                        return;
                    }
                } catch (Exception ex) {
                    ToastUtils.showShort(getContext(), "年龄不合法");
                    return;
                }

                String mobile = editMobile.getText().toString();
                if (mobile.isEmpty()) {
                    ToastUtils.showShort(getContext(), "手机号码不能为空");
                    return;
                }
                // Pattern.matches needs the whole string to match: 11 digits, a leading 1, then
                // 3–9. So "13812345678" passes, while "12812345678" or any 12-digit number fails.
                if (!Pattern.matches("1[3-9][0-9]{9}", mobile)) {
                    ToastUtils.showShort(getContext(), "手机号码不合法");
                    return;
                }

                String biyeSchool = editBiyeSchool.getText().toString();
                if (biyeSchool.isEmpty()) {
                    ToastUtils.showShort(getContext(), "毕业院校不能为空");
                    return;
                }
                if (biyeSchool.length() > 30) {
                    ToastUtils.showShort(getContext(), "毕业院校长度最多30个字符");
                    return;
                }

                String exp = editExp.getText().toString();
                if (exp.isEmpty()) {
                    ToastUtils.showShort(getContext(), "工作经历不能为空");
                    return;
                }
                if (exp.length() > 300) {
                    ToastUtils.showShort(getContext(), "工作经历长度最多300个字符");
                    return;
                }

                // A fresh Resume is built from the fields. This local shadows the resume field
                // filled in onGetResumeSuccess, and the field is not the object sent.
                Resume resume = new Resume();
                resume.setName(name);
                resume.setAge(age);
                resume.setMobile(mobile);
                resume.setBiyeSchool(biyeSchool);
                resume.setExp(exp);

                showLoadingModal();
                presenter.postResume(schoolId, resume);
            }
        });

        presenter = getPresenter();
        presenter.getResume();
    }

    @Override
    public void onGetResumeSuccess(Resume resume) {
        showContentPage();
        this.resume = resume;

        editName.setText(this.resume.getName());
        editAge.setText(this.resume.getAge());
        editMobile.setText(this.resume.getMobile());
        editBiyeSchool.setText(this.resume.getBiyeSchool());
        editExp.setText(this.resume.getExp());
    }

    @Override
    public void onPostResumeSuccess() {
        dismissLoadingModal();
        ToastUtils.showShort(getContext(), "投递成功");
        finish();
    }

    @Override
    public void onFailed(String message) {
        dismissLoadingModal();
        ToastUtils.showShort(getContext(), message);
    }
}
