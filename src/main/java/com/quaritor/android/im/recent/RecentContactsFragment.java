/*
 * The list of the account's recent conversations, newest first: the contact's or team's name,
 * a digest of the last message, its time and the unread count. It loads them from MsgService,
 * follows their changes (new messages, messages read), tells the callback when they are loaded
 * and when the total unread count changes, and hands a tapped conversation to the callback.
 */
package com.quaritor.android.im.recent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.framework.R;
import com.quaritor.android.im.cache.SimpleCallback;
import com.quaritor.android.im.cache.TeamDataCache;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * findViews sets up the list, registers recentObserver and starts the first query. Both the
 * observer and the query write the shared recents list, and each change goes through refresh,
 * which re-sorts, redraws and reports the unread total. The adapter works out each row's name and
 * digest anew on every getView, from TeamDataCache, HttpCache and the callback. The observer is
 * unregistered in onDestroyView. setCallback must be called before findViews, because the callback
 * is used without a null check.
 */
public class RecentContactsFragment extends JFragment {

    private RecentContactsCallback callback;
    /**
     * Shared by the observer, the query result and the adapter. The observer keeps one entry per
     * session type and contact id by replacing the old one.
     */
    private final List<RecentContact> recents = new ArrayList<>();
    private RecentAdapter adapter;
    /**
     * Team ids whose fetch has already been started, so each team missing from the cache is
     * fetched at most once per fragment, even though getView runs again and again.
     */
    private final Set<String> askedTeams = new HashSet<>();

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            // A changed conversation replaces its old entry and is appended. Its position does not
            // matter, because refresh re-sorts by time.
            for (RecentContact recent : changed) {
                RecentContact old = find(recent);
                if (old != null) {
                    recents.remove(old);
                }
                recents.add(recent);
            }
            refresh();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recent_contacts_fragment;
    }

    @Override
    protected void findViews() {
        ListView listView = findView(R.id.recent_contacts_list);
        listView.setEmptyView(findView(R.id.recent_contacts_empty));
        adapter = new RecentAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onItemClick(adapter.getItem(position));
            }
        });
        // The observer is registered before the query starts. When the query succeeds, its result
        // clears and replaces whatever the observer added in the meantime.
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                // On failure the list keeps whatever the observer put in it. The page is still
                // shown and the host is still told the load finished.
                if (code == 200) {
                    recents.clear();
                    recents.addAll(result);
                    refresh();
                }
                showContentPage();
                callback.onRecentContactsLoaded();
            }
        });
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroyView();
    }

    private RecentContact find(RecentContact recent) {
        for (RecentContact other : recents) {
            // Both session type and contact id must match, because the same id under P2P and under
            // Team is two different conversations.
            if (other.getSessionType() == recent.getSessionType() && other.getContactId().equals(recent.getContactId())) {
                return other;
            }
        }
        return null;
    }

    private void refresh() {
        Collections.sort(recents, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                // b before a gives newest first: for times 100 and 300, compare(100-entry,
                // 300-entry) is positive, so the 300 entry sorts ahead.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        adapter.notifyDataSetChanged();
        // The total is summed again on each refresh, for example 2 + 0 + 5 = 7. It is reported
        // even when it has not changed.
        int unread = 0;
        for (RecentContact recent : recents) {
            unread += recent.getUnreadCount();
        }
        callback.onUnreadCountChange(unread);
    }

    private String nameOf(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
            if (team != null) {
                return team.getName();
            }
            // Not cached yet (the cache fills after login): ask once, and redraw with the name.
            if (askedTeams.add(recent.getContactId())) {
                TeamDataCache.getInstance().fetchTeamById(recent.getContactId(), new SimpleCallback<Team>() {
                    @Override
                    public void onResult(boolean success, Team result) {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
            // Until the team is cached, the row shows the team id. The fetch callback redraws
            // whether it succeeded or not, and the next getView reads the cache again. If the
            // fetch fails, the id stays, because askedTeams blocks a second fetch.
            return recent.getContactId();
        }
        // A P2P row shows the contact's name from HttpCache, or the account id when that contact
        // is not cached.
        User contact = HttpCache.getInstance().getContact(recent.getContactId());
        return contact != null ? contact.name : recent.getContactId();
    }

    private String digestOf(RecentContact recent) {
        // Text messages show their content. For other kinds, the callback is asked about the
        // attachment, and if there is no attachment or the callback returns null, the kind's send
        // tip is shown.
        if (recent.getMsgType() == MsgTypeEnum.text) {
            return recent.getContent();
        }
        String digest = recent.getAttachment() == null ? null : callback.getDigestOfAttachment(recent.getAttachment());
        return digest != null ? digest : recent.getMsgType().getSendMessageTip();
    }

    private class RecentAdapter extends BaseAdapter {

        /**
         * A single instance is shared by all rows. The pattern has no year.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return recents.size();
        }

        @Override
        public RecentContact getItem(int position) {
            return recents.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view is inflated only when there is none to recycle. Every field is then set
            // again below, so no data is left over from the row it showed before.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_contacts_item, parent, false);
            }
            RecentContact recent = getItem(position);
            ((TextView) convertView.findViewById(R.id.recent_item_name)).setText(nameOf(recent));
            ((TextView) convertView.findViewById(R.id.recent_item_digest)).setText(digestOf(recent));
            ((TextView) convertView.findViewById(R.id.recent_item_time)).setText(format.format(new Date(recent.getTime())));
            TextView unread = (TextView) convertView.findViewById(R.id.recent_item_unread);
            unread.setText(String.valueOf(recent.getUnreadCount()));
            // The unread badge is hidden at zero.
            unread.setVisibility(recent.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
