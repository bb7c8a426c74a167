/*
 * Sends invitation requests to InviteService and reports the results to an InviteView. getList
 * delivers the fetched invites. passInvite shows a loading modal around its request and reports
 * success or an error toast. deleteInvite reports success or an error toast without a modal.
 */
package com.quaritor.teacher.activity.invite;

import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.net.service.InviteService;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;

import java.util.List;

/**
 * @encode: 邀请管理presenter
 */
public class InvitePresenter extends JPresenter<InviteView> {

    protected InvitePresenter(InviteView mvpView) {
        super(mvpView);
    }

    /**
     * 获取邀请列表
     */
    public void getList() {
        InviteService.getInviteList().subscribe(new HttpSubscriber<List<Invite>>() {
            @Override
            protected void onSuccess(List<Invite> invites) {
                getMvpView().onGetList(invites);
            }

            @Override
            protected void onApiError(ApiException e) {

            }
        });
    }

    /**
     * 同意邀请
     */
    public void passInvite(int id) {
        // The modal is shown before subscribing and dismissed in both the success path and the
        // ApiException path.
        getMvpView().showLoadingModal();
        InviteService.passInvite(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                // The view reacts by posting a ReCreateMessage and rebuilding the main screen.
                getMvpView().onSuccess();
                getMvpView().dismissLoadingModal();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
                getMvpView().dismissLoadingModal();
            }
        });
    }

    /**
     * 不同意邀请
     */
    public void deleteInvite(int id) {
        InviteService.deleteInvite(id).subscribe(new HttpSubscriber<Void>() {
            @Override
            protected void onSuccess(Void aVoid) {
                // The view reloads the list in response, so the ignored invite drops out once the
                // server confirms.
                getMvpView().onDeleteSuccess();
            }

            @Override
            protected void onApiError(ApiException e) {
                getMvpView().showErrorToast(e.getMessage());
            }
        });
    }
}
