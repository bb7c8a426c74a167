/*
 * Lists the replies to assessments that arrived as pushes, handed over in the "articleReply" extra
 * (UIHelper.showAssessReply). Each row is drawn like a pushed dynamic reply: author, text, the
 * replied-to text, an image and the time.
 */
package com.quaritor.teacher.activity.flower;

import android.os.Bundle;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.teacher.activity.dynamic.adapter.PushReplyDynamicAdapter;

import java.util.ArrayList;

public class PushReplyAssess extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新消息");
        setContentView(R.layout.activity_push_reply_assess);

        ArrayList<Unread> articleReply = (ArrayList<Unread>) getIntent().getSerializableExtra("articleReply");
        ListView listView = findView(R.id.push_reply_assess_list);
        listView.setAdapter(new PushReplyDynamicAdapter(this, articleReply));
        showContentPage();
    }
}
