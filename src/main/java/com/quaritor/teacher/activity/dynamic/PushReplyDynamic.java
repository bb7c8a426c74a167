/*
 * Lists the replies to the teacher's dynamics that arrived as pushes. DynamicFragment clears them
 * from PushKit and hands them over in the "articleReply" extra; PushReplyDynamicAdapter draws each
 * with its author, text, the replied-to text and time; tapping one opens its dynamic.
 */
package com.quaritor.teacher.activity.dynamic;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.teacher.activity.dynamic.adapter.PushReplyDynamicAdapter;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;

public class PushReplyDynamic extends BaseActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("新消息");
        setContentView(R.layout.activity_push_reply_dynamic);

        final ArrayList<Unread> articleReply = (ArrayList<Unread>) getIntent().getSerializableExtra("articleReply");
        ListView listView = findView(R.id.push_reply_dynamic_list);
        listView.setAdapter(new PushReplyDynamicAdapter(this, articleReply));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UIHelper.showOneDynamic(getContext(), articleReply.get(position).getId());
            }
        });
        showContentPage();
    }
}
