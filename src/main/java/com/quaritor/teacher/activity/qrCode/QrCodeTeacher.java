/*
 * A teacher variant of the same QR entry flow. It shows the user from the "user" extra with
 * avatar, name and graduation school, preselects the logged-in user's class, and invites the user
 * into it on confirm. classId is seeded in onCreate from the cached login grade and can be
 * replaced by the grade listener. The confirm button refuses to send while classId is zero. On
 * success, the presenter's inviteOk calls the Void overload of onSuccessInvite, which shows a
 * toast and finishes the activity.
 */
package com.quaritor.teacher.activity.qrCode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.widget.dialog.contact.ContactSelectDialog;
import com.quaritor.core.base.JMvpStackActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;

/**
 * 老师二维码录入
 */

public class QrCodeTeacher extends JMvpStackActivity<QrCodePresenter> implements QrCodeView {
    private Button close_btn;
    private Button sure_btn;
    private View class_view;
    /**
     * As an int field this starts at 0, meaning no class. onCreate assigns the login user's grade
     * id.
     */
    private int classId;
    private TextView class_name;
    private TextView bity_school;
    private User user;
    private TextView user_name;
    private ImageView user_logo;

    /**
     * Overwrites the id and label together, so the next confirm uses the picked grade.
     */
    private ContactSelectDialog.ContactSingleGradeListener selectGradeForQrCodeTeacher = new ContactSelectDialog.ContactSingleGradeListener() {
        @Override
        public void onSelect(Grade grade) {
            classId = grade.id;
            class_name.setText(grade.name);
        }
    };


    @Override
    protected QrCodePresenter createPresenter() {
        return new QrCodePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_teacher);
        showContentPage();
        // The extra must contain a serializable User, since its avatar, name and school are read
        // immediately below.
        user = (User) getIntent().getSerializableExtra("user");

        user_logo = (ImageView) findViewById(R.id.user_logo);
        user_name = (TextView) findViewById(R.id.user_name);
        class_name = (TextView) findViewById(R.id.class_name);
        bity_school = (TextView) findViewById(R.id.bity_school);
        class_view = findViewById(R.id.class_view);
        sure_btn = (Button) findViewById(R.id.sure_btn);
        close_btn = (Button) findViewById(R.id.close_btn);
        ImageUtils.showAvatar(getContext(), user.getAvatar(), user_logo);
        user_name.setText(user.name);
        // The user's graduation school fills the bity_school text view.
        bity_school.setText(user.biye_school);
        // The default class comes from the cached login user. If that grade's id is 0, confirm
        // stays blocked.
        Grade grade = HttpCache.getInstance().getLoginUser().getGrade();
        class_name.setText(grade.name);
        classId = grade.id;
        class_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, classId 0 shows the toast, while classId 7 calls
                // inviteOk(user.logicId, 7), which shows a loading modal until the reply.
                if (classId != 0) {
                    getPresenter().inviteOk(user.logicId, classId);
                } else {
                    UIHelper.ToastMessage(getContext(), "请选择班级");
                }
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onFailed(String message) {

    }

    @Override
    public void onSuccessUserInfo(User user) {

    }

    @Override
    public void onSuccessInvite(Invite invite) {

    }

    /**
     * Called through inviteOk's success path. The toast confirms the invite, then the activity
     * closes.
     */
    @Override
    public void onSuccessInvite(Void empty) {
        UIHelper.ToastMessage(getContext(), "邀请已发送");
        finish();
    }


}
