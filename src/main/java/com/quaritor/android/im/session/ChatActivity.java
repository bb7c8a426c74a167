/*
 * The plain chat screen of one session (P2P with an account, Team with a team id): the title is
 * the contact's or team's name (the session id until known), a list of the session's messages,
 * sender and text, newest last, and a text box with a "发送" button that sends a text message and
 * appends it once the server took it. Messages that arrive for this session while it is open are
 * appended and marked read. The session customization's buttons are options menu items that are
 * told the session id. When a screen to go back to was given, back returns to it.
 */
package com.quaritor.android.im.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.framework.R;
import com.quaritor.android.im.NimUIKit;
import com.quaritor.android.im.cache.SimpleCallback;
import com.quaritor.android.im.cache.TeamDataCache;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * start packs the session id, session type, customization and back target into extras. onCreate
 * reads them back, sets the title, wires the send button, registers incomingObserver and then
 * calls loadHistory. The messages list is shared: loadHistory puts older messages at its front,
 * while the observer and send append to it, and every change redraws through showMessages, which
 * scrolls to the last row. The unread count is cleared when the screen opens and again each time a
 * message for this session arrives. The observer is unregistered in onDestroy.
 */
public class ChatActivity extends JActivity {

    /**
     * At most this many earlier messages are loaded, and only once, when the screen opens.
     */
    private static final int HISTORY_LIMIT = 100;

    private String sessionId;
    private SessionTypeEnum sessionType;
    private SessionCustomization customization;
    private Class<? extends Activity> backToClass;

    /**
     * Kept in display order, top to bottom.
     */
    private final List<IMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private ListView messageList;
    private EditText input;

    private final Observer<List<IMMessage>> incomingObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> incoming) {
            boolean mine = false;
            for (IMMessage message : incoming) {
                // The observer receives messages for every session, so only those matching both
                // this session's type and its id are kept.
                if (message.getSessionType() == sessionType && sessionId.equals(message.getSessionId())) {
                    messages.add(message);
                    mine = true;
                }
            }
            if (mine) {
                showMessages();
                // Unread is cleared only when at least one message matched, so other sessions'
                // counts are left alone.
                NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
            }
        }
    };

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType,
                             SessionCustomization customization, Class<? extends Activity> backToClass) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("sessionType", sessionType);
        // The customization is Serializable, so its buttons must be too. It may be null, and
        // onCreate and the menu handle that.
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        showContentPage();

        sessionId = getIntent().getStringExtra("sessionId");
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("sessionType");
        customization = (SessionCustomization) getIntent().getSerializableExtra("customization");
        // Class is Serializable, so it comes back through getSerializableExtra. The unchecked cast
        // is why onCreate suppresses the warning.
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");

        showTitle();

        messageList = (ListView) findViewById(R.id.chat_message_list);
        input = (EditText) findViewById(R.id.chat_input);
        adapter = new MessageAdapter();
        messageList.setAdapter(adapter);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });

        // The observer is registered before the history query, so messages that arrive in the
        // meantime are appended first and then skipped by the duplicate check in loadHistory.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
        loadHistory();
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (customization != null && customization.buttons != null) {
            for (int i = 0; i < customization.buttons.size(); i++) {
                // Each item's id is Menu.FIRST + i, so onOptionsItemSelected can recover i. Every
                // title is the same, and the icon tells the items apart.
                MenuItem item = menu.add(Menu.NONE, Menu.FIRST + i, i, "更多");
                item.setIcon(customization.buttons.get(i).iconId);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This undoes the id offset: the item with id Menu.FIRST + 2 gives index 2. Ids of other
        // menu items fall outside the range and go to super.
        int index = item.getItemId() - Menu.FIRST;
        if (customization != null && customization.buttons != null && index >= 0 && index < customization.buttons.size()) {
            customization.buttons.get(index).onClick(this, findViewById(item.getItemId()), sessionId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (backToClass != null) {
            Intent intent = new Intent(this, backToClass);
            // If the target activity is already in the task, CLEAR_TOP removes the activities
            // above it, and SINGLE_TOP hands the intent to that existing instance instead of
            // creating a new one. This screen then finishes.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void showTitle() {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(sessionId);
            if (team != null) {
                setTitle(team.getName());
            } else {
                // The session id is shown until the fetch succeeds. On failure it stays.
                setTitle(sessionId);
                TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                    @Override
                    public void onResult(boolean success, Team result) {
                        if (success) {
                            setTitle(result.getName());
                        }
                    }
                });
            }
        } else {
            // P2P titles come only from HttpCache, with no fetch, so an unknown contact keeps the
            // account id.
            User contact = HttpCache.getInstance().getContact(sessionId);
            setTitle(contact != null ? contact.name : sessionId);
        }
    }

    private void loadHistory() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0);
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, HISTORY_LIMIT, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        if (code == 200) {
                            // Messages that arrived while the history was asked for are in it too.
                            List<IMMessage> older = new ArrayList<>();
                            for (IMMessage message : result) {
                                // Messages already shown are skipped by uuid, and the rest go in
                                // front, in the order of the result. If the result is A, B, C and
                                // C is already shown from the observer, then A and B go before it.
                                if (!shown(message)) {
                                    older.add(message);
                                }
                            }
                            messages.addAll(0, older);
                            showMessages();
                        }
                    }
                });
        // The unread count is cleared right away, without waiting for the history query to return.
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
    }

    private void send() {
        String text = input.getText().toString().trim();
        // Text that is empty or only whitespace is not sent.
        if (text.isEmpty()) {
            return;
        }
        final IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                // The message is appended and the box cleared only once the server accepts it. On
                // failure the text stays in the box and a toast is shown.
                if (code == 200) {
                    messages.add(message);
                    showMessages();
                    input.setText("");
                } else {
                    ToastUtils.showShort(ChatActivity.this, "发送失败");
                }
            }
        });
    }

    private void showMessages() {
        adapter.notifyDataSetChanged();
        // Selecting the last index scrolls the list to the newest message.
        messageList.setSelection(messages.size() - 1);
    }

    private boolean shown(IMMessage message) {
        for (IMMessage other : messages) {
            // Messages are matched by uuid, with a linear scan over the shown list.
            if (other.getUuid().equals(message.getUuid())) {
                return true;
            }
        }
        return false;
    }

    private String senderName(String account) {
        // The signed-in account is shown as "我". Other senders show their HttpCache name, or the
        // account when that contact is not cached.
        if (account.equals(NimUIKit.getAccount())) {
            return "我";
        }
        User contact = HttpCache.getInstance().getContact(account);
        return contact != null ? contact.name : account;
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_message_item, parent, false);
            }
            IMMessage message = getItem(position);
            ((TextView) convertView.findViewById(R.id.chat_item_sender)).setText(senderName(message.getFromAccount()));
            ((TextView) convertView.findViewById(R.id.chat_item_text)).setText(message.getMsgType() == MsgTypeEnum.text
                    ? message.getContent() : message.getMsgType().getSendMessageTip());
            return convertView;
        }
    }
}
