/*
 * A teacher writes a monthly ("type" 0) or semester ("type" 1) assessment of the baby "babyId" and
 * sends it from the menu. A master's passes at once and earns a point; a teacher's waits for the
 * master's review. The list behind reloads when it shows again.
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
import com.quaritor.utils.UIHelper;

import java.util.List;

/**
 * Sends one assessment through flowerPresenter.newAssess and reacts only to its outcome.
 * onSuccessNewAssess picks the toast from the returned Assess and closes the screen; onFailed
 * shows the message and keeps the text.
 */
public class sendAssessActivity extends JMvpActivity<flowerPresenter> implements flowerView {
    private EditText commentEdit;
    private int type;
    private int babyId;

    @Override
    protected flowerPresenter createPresenter() {
        return new flowerPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_assess);
        showContentPage();

        // Without the extra, type is 0 and the screen sends a monthly assessment. Any other value
        // gets the semester title and is passed on as is.
        type = getIntent().getIntExtra("type", 0);
        // babyId defaults to 0 when the extra is missing and is sent without a check.
        babyId = getIntent().getIntExtra("babyId", 0);
        setTitle(type == 0 ? "发送月评价" : "发送学期评价");
        commentEdit = (EditText) findViewById(R.id.send_assess_comment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.new_dynamic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_new_dynamic_post:
                // The text is trimmed, so whitespace alone is refused before any request is made.
                String comment = commentEdit.getText().toString().trim();
                if (comment.length() == 0) {
                    UIHelper.ToastMessage(getContext(), "请填写评价内容");
                    return true;
                }
                // The presenter shows its loading modal while the request runs.
                getPresenter().newAssess(babyId, type, comment);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccessNewAssess(Assess newAssess) {
        // The result's passed flag picks the toast: 1 gives the point message, and any other value
        // gives the review message.
        if (newAssess.passed == 1) {
            UIHelper.ToastMessage(getContext(), "发送成功，积分+1");
        } else {
            UIHelper.ToastMessage(getContext(), "发送成功，请等待园长审核");
        }
        // The screen closes in both cases.
        finish();
    }

    @Override
    public void onFailed(String errorMessage) {
        // The screen stays open with the text, ready to send again.
        UIHelper.ToastMessage(getContext(), errorMessage);
    }

    /**
     * newAssess ends only in onSuccessNewAssess or onFailed, so this callback and the others here
     * are never reached from this screen.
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
    public void onSuccessGetAssessReply(List<Reply> replies) {
    }

    @Override
    public void onSuccessGetAssess(Assess assess) {
    }

    @Override
    public void onSuccess() {
    }
}
