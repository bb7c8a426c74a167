/*
 * Callbacks that InvitePresenter uses to show the invite list and the result of accepting or
 * ignoring an invite.
 */
package com.quaritor.teacher.activity.invite;

import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.ui.base.JMvpView;

import java.util.List;

/**
 * @encode: 邀请管理
 */
public interface InviteView extends JMvpView {
    void onGetList(List<Invite> inviteList);

    void onSuccess();

    void onDeleteSuccess();

    void onErrors(String errorString);
}
