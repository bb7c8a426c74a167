/*
 * Writes a reply to the assessment "rate_id"; "refer_id" is the reply answered, 0 for the
 * assessment itself. Sent from the menu; on success a ReAssess event makes the assessment screen
 * reload and this screen closes.
 */
package com.quaritor.teacher.activity.flower;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.event.ReAssess;
import com.quaritor.utils.UIHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Sends one reply to an assessment through flowerPresenter.replyAssess and listens only for its
 * outcome. onSuccess posts ReAssess and closes the screen; onFailed shows the message and leaves
 * the text in place for another try.
 */
public class newAssessReplyActivity extends JMvpActivity<flowerPresenter> implements flowerView {
    private EditText commentEdit;
    private int rateId;
    private int referId;

    @Override
    protected flowerPresenter createPresenter() {
        return new flowerPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_assess_reply);
        showContentPage();
        setTitle("回复");

        // A missing extra reads as 0 for both ids. For referId, 0 means the reply goes to the
        // assessment itself.
        rateId = getIntent().getIntExtra("rate_id", 0);
        referId = getIntent().getIntExtra("refer_id", 0);
        commentEdit = (EditText) findViewById(R.id.assess_reply_comment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Reuses the dynamics post menu; its post item acts as the send button below.
        getMenuInflater().inflate(R.menu.new_dynamic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_dynamic_post:
                // The text is trimmed, so text made only of spaces or line breaks counts as empty
                // and is stopped before any request.
                String comment = commentEdit.getText().toString().trim();
                if (comment.length() == 0) {
                    UIHelper.ToastMessage(getContext(), "请输入回复内容");
                    return true;
                }
                // The presenter puts up its loading modal while the request runs.
                getPresenter().replyAssess(rateId, referId, comment);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess() {
        UIHelper.ToastMessage(getContext(), "回复成功");
        // Posted before finish, so the assessment screen reloads with this reply while this screen
        // closes.
        EventBus.getDefault().post(new ReAssess());
        finish();
    }

    @Override
    public void onFailed(String errorMessage) {
        // The screen stays open with the typed text, so the user can send again.
        UIHelper.ToastMessage(getContext(), errorMessage);
    }

    /**
     * replyAssess only ever ends in onSuccess or onFailed, so this callback and the other list
     * callbacks are never reached from this screen.
     */
    @Override
    public void onSuccessGetTodayFlower(List<RedFlower> flowerList) {
    }

    @Override
    public void onSuccessGetHistoryFlower(List<RedFlower> flowerList) {
    }

    @Override
    public void onSuccessGetFolwerNum(RedFlower flowerNum) {
    }

    @Override
    public void onSuccessGetAssessList(List<Assess> newAssessList) {
    }

    @Override
    public void onSuccessNewAssess(Assess newAssess) {
    }

    @Override
    public void onSuccessGetAssessReply(List<Reply> replies) {
    }

    @Override
    public void onSuccessGetAssess(Assess assess) {
    }
}
