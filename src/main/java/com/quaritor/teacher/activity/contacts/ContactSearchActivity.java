/*
 * Searches the cached contacts as the user types. Each edit of the search field rebuilds Contact
 * rows from HttpCache's user list and keeps those whose name, pinyin or phone contains the typed
 * text. The matches then refill the adapter's list in place. An empty query or an empty cache
 * leaves no results, so the list's empty view shows. Tapping a result opens that user's detail by
 * id and role.
 */
package com.quaritor.teacher.activity.contacts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Clasz;
import com.quaritor.android.net.modal.Contact;
import com.quaritor.android.net.modal.Contacts;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ContactSearchActivity extends JMvpActivity<ContactsPresenter> implements ContactsView, TextWatcher {

    CustomEditText mSearchInput;
    CommonAdapter mCommonAdapter;

    ArrayList<Contact> mContacts = new ArrayList<>();

    @Override
    protected ContactsPresenter createPresenter() {
        return new ContactsPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search);
        showContentPage();
        setTitle("搜索联系人");
        mSearchInput = findView(R.id.et_search);
        // The watcher is attached before the adapter exists, which is why afterTextChanged checks
        // mCommonAdapter for null.
        mSearchInput.addTextChangedListener(this);
        LinearLayout empty_view = (LinearLayout)findViewById(R.id.empty_view);
        ListView searchListview = findView(R.id.search_listview);
        mCommonAdapter = new CommonAdapter<Contact>(this, R.layout.item_list_contact_new, mContacts) {
            @Override
            protected void convert(ViewHolder viewHolder, Contact contact, int position) {
                viewHolder.setText(R.id.memberName, contact.getName());
                TextView mMemberZhiWu = viewHolder.getView(R.id.memberChengWei);
                mMemberZhiWu.setVisibility(View.VISIBLE);
                viewHolder.setText(R.id.memberChengWei, contact.getTitle());
                ImageView headerImageView = viewHolder.getView(R.id.memberPic);
                ImageUtils.showCourseLogo(ContactSearchActivity.this, contact.getUrl(), headerImageView,R.drawable.avatar_def);
            }
        };
        searchListview.setAdapter(mCommonAdapter);
        // The empty_view layout is shown whenever the result list has no rows, including before
        // the first search.
        searchListview.setEmptyView(empty_view);
        searchListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Contact item = (Contact) parent.getAdapter().getItem(position);

                UIHelper.showUserDeatiltoo(getContext(), item.getId(), item.getRole());
            }
        });

    }

    @Override
    public void onGetContactsList(Contacts result) {

    }

    @Override
    public void onErrors(String str) {

    }

    @Override
    public void getContactsClassList(List<Clasz> result) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        ArrayList<User> users = HttpCache.getInstance().getContacts();
        ArrayList<Contact> tempContacts = new ArrayList<>();
        // The length test reads the field itself; when the field is empty the loop is skipped and
        // the list below is cleared.
        if (users.size() > 0&&mSearchInput.getText().toString().length()>0) {
            // A Contact is built for every cached user before filtering, so each keystroke costs a
            // pass over the whole cache.
            for (int i = 0; i < users.size(); i++) {
                Contact contact = new Contact();
                // Same mapping as ContactByClaszActivity: parents appear under their baby's name,
                // others under their own.
                contact.setName(users.get(i).role.equals("parent") ? users.get(i).getBaby().name : users.get(i).name);
                contact.setUrl(users.get(i).getAvatar());
                contact.setId(users.get(i).logicId);
                contact.setIMAccid(users.get(i).getImInfo().getAccount());
                contact.setPinyin(users.get(i).py);
                contact.setPhone(users.get(i).mobile);
                contact.setRole(users.get(i).role);
                contact.setTitle(users.get(i).getTitle().getTitleName());
                // Plain case-sensitive substring match on three fields. Example: typing "13" keeps
                // any contact whose phone contains 13, even if the name and pinyin do not.
                if (contact.getName().contains(s) || contact.getPinyin().contains(s) || contact.getPhone().contains(s)) {
                    tempContacts.add(contact);
                }
            }


        }
        if (mCommonAdapter != null) {
            // Cleared and refilled rather than reassigned, so mContacts stays the same list object
            // that was handed to the adapter.
            mContacts.clear();
            mContacts.addAll(tempContacts);
            mCommonAdapter.notifyDataSetChanged();
        }
    }
}
