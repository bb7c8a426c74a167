/*
 * Displays the user carried in the "user" intent extra: avatar, name and child's name. It
 * preselects the logged-in user's class and, on confirm, asks the presenter to invite that user
 * into the chosen class. The class id lives in one field: onCreate seeds it from the cached login
 * user, and the grade listener can overwrite it. The confirm button reads it. A successful invite
 * comes back through the Void overload of onSuccessInvite, which shows a toast and closes the
 * screen.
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
 * 二维码录入
 */

public class QrCodeParent  extends JMvpStackActivity<QrCodePresenter> implements QrCodeView {

    private User user;
    private Button sure_btn;
    private Button close_btn;
    private View class_view;
    private TextView class_name;
    private TextView baby_name;
    private TextView user_name;
    private ImageView user_logo;

    /**
     * Zero means no class is chosen, and the confirm button refuses to send while it holds zero.
     * onCreate replaces it with the login user's grade id.
     */
    private int classId = 0;

    /**
     * When a grade is picked, it replaces both the id and the label, so the next confirm invites
     * into the picked class rather than the default one.
     */
    private ContactSelectDialog.ContactSingleGradeListener selectGradeForQrCodeParent = new ContactSelectDialog.ContactSingleGradeListener() {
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
        setContentView(R.layout.activity_qr_code_parent);
        showContentPage();
        // The extra must hold a serializable User with a baby, because user.getBaby() is
        // dereferenced a few lines below.
        user = (User) getIntent().getSerializableExtra("user");

        sure_btn = (Button) findViewById(R.id.sure_btn);
        close_btn = (Button) findViewById(R.id.close_btn);
        class_view = findViewById(R.id.class_view);
        class_name = (TextView) findViewById(R.id.class_name);
        baby_name = (TextView) findViewById(R.id.baby_name);
        user_name = (TextView) findViewById(R.id.user_name);
        user_logo = (ImageView) findViewById(R.id.user_logo);

        baby_name.setText(user.getBaby().name);
        ImageUtils.showAvatar(getContext(), user.getAvatar(), user_logo);
        // The default class comes from the cached login user's grade. If that grade's id is 0, the
        // user stays unable to confirm until another class is set.
        Grade grade = HttpCache.getInstance().getLoginUser().getGrade();
        class_name.setText(grade.name);
        classId = grade.id;
        user_name.setText(user.name);

        class_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For example, a grade id of 0 shows the "choose a class" toast, while a grade id
                // of 12 sends inviteOk(user.logicId, 12).
                if (classId != 0) {
                    // The presenter shows a loading modal and later calls onSuccessInvite(Void) or
                    // onFailed.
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
     * Reached only through inviteOk's success path, since inviteOk's subscriber routes its Void
     * result here. The toast confirms the invite, then finish() closes the screen.
     */
    @Override
    public void onSuccessInvite(Void empty) {
        UIHelper.ToastMessage(getContext(), "邀请已发送");
        finish();
    }

}
