/*
 * The contacts list: the host's function rows (from its ContactsCustomization) first, then the
 * contacts the backend gave this session (HttpCache) that have an IM account, ordered by the pinyin
 * of their names. Tapping a function row asks the customization; tapping a contact opens a chat
 * with it. reload rebuilds the rows (the function rows redraw their badges).
 */
package com.quaritor.android.im.contact;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.framework.R;
import com.quaritor.android.im.NimUIKit;
import com.quaritor.android.im.contact.core.item.AbsContactItem;
import com.quaritor.android.im.contact.core.model.ContactDataAdapter;
import com.quaritor.android.im.contact.core.query.PinYin;
import com.quaritor.android.im.contact.core.viewholder.AbsContactViewHolder;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * onCreateView builds one ContactDataAdapter, registers the row kinds on it, wires taps and then
 * calls reload, which rebuilds the whole row list from the customization and HttpCache each time
 * it runs. Taps tell the two kinds of row apart by whether the item is a ContactItem.
 * setContactsCustomization has to be called before the view is created, because onCreateView,
 * reload and the click listener all use the customization without a null check.
 */
public class ContactsFragment extends Fragment {

    private ContactsCustomization customization;
    private ContactDataAdapter adapter;

    public void setContactsCustomization(ContactsCustomization customization) {
        this.customization = customization;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.contacts_list);
        adapter = new ContactDataAdapter(getContext());
        List<Integer> funcTypes = new ArrayList<>();
        // Each distinct function item type is registered once, so the adapter's type list has no
        // repeats. Every function type gets the same holder class from onGetFuncViewHolderClass.
        for (AbsContactItem item : customization.onGetFuncItems()) {
            if (!funcTypes.contains(item.getItemType())) {
                funcTypes.add(item.getItemType());
                adapter.addViewHolder(item.getItemType(), customization.onGetFuncViewHolderClass());
            }
        }
        // Contacts are registered after the function types, so they get the next view-type index:
        // with function types 5 and 7 the adapter's types are [5, 7, 1] and contact rows use index
        // 2.
        adapter.addViewHolder(ContactItem.TYPE, ContactHolder.class);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AbsContactItem item = adapter.getItem(position);
                if (item instanceof ContactItem) {
                    // Only users whose getImInfo is non-null become ContactItems in reload, so the
                    // account can be read here.
                    NimUIKit.startP2PSession(getContext(), ((ContactItem) item).user.getImInfo().getAccount());
                } else {
                    customization.onFuncItemClick(getContext(), item);
                }
            }
        });
        // The adapter was just set, so reload's null check passes and the first rows load now.
        reload(true);
        return view;
    }

    public void reload(boolean reloadAll) {
        // A push can ask before the list exists; onCreateView loads it then.
        if (adapter == null) {
            return;
        }
        // Function rows come first, in the customization's order, and the contact rows follow
        // them. setItems then replaces every row at once.
        List<AbsContactItem> items = new ArrayList<>();
        items.addAll(customization.onGetFuncItems());
        List<User> users = new ArrayList<>();
        // Users without IM info are dropped, since a tap on a contact needs its IM account.
        for (User user : HttpCache.getInstance().getContacts()) {
            if (user.getImInfo() != null) {
                users.add(user);
            }
        }
        // PinYin.compare uses the static collator that PinYin.init sets, so init must have run
        // before this sort.
        Collections.sort(users, new Comparator<User>() {
            @Override
            public int compare(User a, User b) {
                // String.valueOf turns a null name into the text "null", so the collator is never
                // given null.
                return PinYin.compare(String.valueOf(a.name), String.valueOf(b.name));
            }
        });
        for (User user : users) {
            items.add(new ContactItem(user));
        }
        adapter.setItems(items);
    }

    /**
     * One contact row, wrapping a backend User. It is listed under no group.
     */
    static class ContactItem extends AbsContactItem {

        static final int TYPE = 1;

        final User user;

        ContactItem(User user) {
            this.user = user;
        }

        @Override
        public int getItemType() {
            return TYPE;
        }

        @Override
        public String belongsGroup() {
            return null;
        }
    }

    /**
     * Public and static, with the implicit no-argument constructor, because ContactDataAdapter
     * creates its holders through newInstance.
     */
    public static class ContactHolder extends AbsContactViewHolder<ContactItem> {

        private TextView name;

        @Override
        public View inflate(LayoutInflater inflater) {
            // It is inflated without a parent, so the row takes no layout params from the list.
            View view = inflater.inflate(android.R.layout.simple_list_item_1, null);
            name = (TextView) view.findViewById(android.R.id.text1);
            return view;
        }

        @Override
        public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
            name.setText(item.user.name);
        }
    }
}
