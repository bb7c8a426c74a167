/*
 * Lists the replies to the teacher's dynamics that arrived as pushes. DynamicFragment clears them
 * from PushKit and hands them over in the "articleReply" extra; PushReplyDynamicAdapter draws each
 * with its author, text, the replied-to text and time.
 */
package com.quaritor.teacher.activity.dynamic;

import android.os.Bundle;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.teacher.activity.dynamic.adapter.PushReplyDynamicAdapter;

import java.util.ArrayList;

public class PushReplyDynamic extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新消息");
        setContentView(R.layout.activity_push_reply_dynamic);

        ArrayList<Unread> articleReply = (ArrayList<Unread>) getIntent().getSerializableExtra("articleReply");
        ListView listView = findView(R.id.push_reply_dynamic_list);
        listView.setAdapter(new PushReplyDynamicAdapter(this, articleReply));
        showContentPage();
    }
}
