/*
 * Shows a scanned user's avatar and name and lets the teacher send that user an invite. The User
 * arrives as the user extra. The confirm button calls inviteOk with its logicId, and
 * onSuccessInvite(Void) then toasts and closes the screen. The other view callbacks do nothing
 * here.
 */
package com.quaritor.teacher.activity.qrCode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.net.modal.User;
import com.quaritor.core.base.JMvpStackActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;

public class QrCodeMaster extends JMvpStackActivity<QrCodePresenter> implements QrCodeView {
    private Button sure_btn;
    private Button close_btn;
    private ImageView user_logo;
    private TextView user_name;
    private User user;

    @Override
    protected QrCodePresenter createPresenter() {
        return new QrCodePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_master);
        showContentPage();
        user_logo = (ImageView) findViewById(R.id.user_logo);
        user_name = (TextView) findViewById(R.id.user_name);
        sure_btn = (Button) findViewById(R.id.sure_btn);
        close_btn = (Button) findViewById(R.id.close_btn);

        // The user extra must be present, because its avatar and name are read immediately below.
        user = (User) getIntent().getSerializableExtra("user");

        ImageUtils.showAvatar(getContext(), user.getAvatar(), user_logo);
        user_name.setText(user.name);
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the invite for the shown user's logicId; the screen closes only when
                // onSuccessInvite(Void) arrives.
                getPresenter().inviteOk(user.logicId,0);
            }
        });
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onSuccessInvite(Void empty) {
        UIHelper.ToastMessage(getContext(),"邀请已发送");
        finish();
    }

    @Override
    public void onSuccessInvite(Invite invite) {

    }

    @Override
    public void onFailed(String errorMessage) {
        // Unlike the scanner screen, a failure only shows a toast and leaves this screen open for
        // another try.
        UIHelper.ToastMessage(getContext(), errorMessage);
    }

    @Override
    public void onSuccessUserInfo(User user) {

    }
}
