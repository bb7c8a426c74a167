/*
 * Screen for the invitations the user has received. It loads the list through InvitePresenter
 * shortly after creation and shows it in an InviteAdapter that shares inviteList. Accept and
 * ignore taps on a row arrive through the adapter listener, and each opens a dialog before the
 * presenter is called. Accepting posts a ReCreateMessage on EventBus and rebuilds the main screen
 * via UIHelper; ignoring shows a toast and reloads the list.
 */
package com.quaritor.teacher.activity.invite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.common.dialog.UtilDialog;
import com.quaritor.android.net.modal.Invite;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.event.ReCreateMessage;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @encode: 被邀请列表
 */
public class InviteActivity extends JMvpActivity<InvitePresenter> implements InviteView{

    ListView inviteListView;
    InviteAdapter adapter;

    /**
     * A single list instance shared with the adapter; onGetList refills it in place.
     */
    List<Invite> inviteList = new ArrayList<>();
    @Override
    protected InvitePresenter createPresenter() {
        return new InvitePresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        showContentPage();
        inviteListView = findView(R.id.invite_lv);
        adapter = new InviteAdapter(inviteList);
        inviteListView.setAdapter(adapter);
        adapter.setListener(new InviteAdapter.assessInviteAdapterListener() {
            @Override
            public void passInvite(final int id) {
                // The presenter is called only from the dialog's onClick callback, not directly on
                // the tap.
                UtilDialog.easyDialog(getContext(), "同意邀请", new UtilDialog.UtilDialogListener() {
                    @Override
                    public void onClick() {
                        getPresenter().passInvite(id);
                    }
                }).create().show();
            }

            @Override
            public void deleteInvite(final int id) {
                UtilDialog.easyDialog(getContext(), "忽略邀请", new UtilDialog.UtilDialogListener() {
                    @Override
                    public void onClick() {
                        getPresenter().deleteInvite(id);
                    }
                }).create().show();
            }
        });
        // The first load is posted on the list view to run 500 ms later instead of being called
        // directly from onCreate.
        inviteListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getList();
            }
        },500);
    }

    @Override
    public void onGetList(List<Invite> inviteList) {
        // Clearing and then calling addAll keeps the adapter's list reference valid while
        // replacing every row, so a reload after an ignore does not duplicate entries.
        this.inviteList.clear();
        this.inviteList.addAll(inviteList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess() {
        EventBus.getDefault().post(new ReCreateMessage());
        UIHelper.reCreateMain(getContext());
    }

    @Override
    public void onDeleteSuccess() {
        UIHelper.ToastMessage(getContext(),"操作成功");
        getPresenter().getList();
    }

    @Override
    public void onErrors(String errorString) {
        UIHelper.ToastMessage(getContext(),errorString);
    }
}
