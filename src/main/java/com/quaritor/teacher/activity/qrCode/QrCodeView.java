/*
 * Callbacks the presenter calls on QR screens: failure message, fetched user, and two success
 * overloads chosen by result type.
 */
package com.quaritor.teacher.activity.qrCode;

import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpView;

/**
 * 二维码view
 */

public interface QrCodeView extends JMvpView {

    void onFailed(String message);

    void onSuccessUserInfo(User user);

    void onSuccessInvite(Invite invite);

    void onSuccessInvite(Void empty);
}
