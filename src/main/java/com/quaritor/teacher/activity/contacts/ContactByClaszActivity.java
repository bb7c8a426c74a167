/*
 * Lists the members of one group chosen on the contacts screen, reading users from HttpCache
 * rather than the network. The Clasz passed in the intent as "clasz" picks the filter: id -2 keeps
 * role "master", id -1 keeps role "teacher", and any other id keeps users whose class id matches.
 * Matches become Contact rows shown through a CommonAdapter, and tapping a row opens that user's
 * detail by id and role. The ContactsView callbacks are empty because no presenter request is made
 * here.
 */
package com.quaritor.teacher.activity.contacts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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

public class ContactByClaszActivity extends JMvpActivity<ContactsPresenter> implements ContactsView{

    private List<Contact> mContacts;
    ListView mClassMemberListView;
    private CommonAdapter mCommonAdapter;
    private Clasz clasz;

    @Override
    protected ContactsPresenter createPresenter() {
        return new ContactsPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_by_clasz);
        // Any exception during setup, such as a missing "clasz" extra, is printed and the steps
        // after it are skipped.
        try{
            clasz = (Clasz) getIntent().getSerializableExtra("clasz");
            setTitle(clasz.name);
            showContentPage();
            // Must run before the adapter is built, because initData creates the mContacts list
            // the adapter is given.
            initData(HttpCache.getInstance().getContacts());
            mClassMemberListView = findView(R.id.class_member_listview);
            mCommonAdapter = new CommonAdapter<Contact>(this,R.layout.item_list_contact_new, mContacts) {
                @Override
                protected void convert(ViewHolder viewHolder, Contact contact,int position) {
                       viewHolder.setText(R.id.memberName, contact.getName());
                       TextView mMemberZhiWu = viewHolder.getView(R.id.memberChengWei);
                       mMemberZhiWu.setVisibility(View.VISIBLE);
                       viewHolder.setText(R.id.memberChengWei, contact.getTitle());
                    ImageView headerImageView = viewHolder.getView(R.id.memberPic);
                    ImageUtils.showCourseLogo(ContactByClaszActivity.this, contact.getUrl(), headerImageView,R.drawable.avatar_def);
            }
        };
            mClassMemberListView.setAdapter(mCommonAdapter);

            mClassMemberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Contact item = (Contact) parent.getAdapter().getItem(position);
                    UIHelper.showUserDeatiltoo(getContext(), item.getId(),item.getRole());
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 按班级（园长、教师或具体班级）筛选联系人并填充列表
     */
    private void initData(ArrayList<User> users) {

         mContacts = new ArrayList<>();
        ArrayList<User> classUsers = new ArrayList<>();
        for(User user:users){
            // The ids -2 and -1 match the synthetic master and teacher entries that
            // NewContartsFagment puts ahead of real classes, so here they act as role filters
            // rather than class ids.
            if(clasz.id==-2) {
                if(user.role.equals("master")) {
                    classUsers.add(user);
                }
            }else if(clasz.id==-1){
                if(user.role.equals("teacher")) {
                    classUsers.add(user);
                }
            }else{
                if(user.getClassId()==clasz.id){
                    classUsers.add(user);

                }

            }

        }

        // Parents are listed under their baby's name and everyone else under their own; the IM
        // account and title name are read from nested objects on each kept user.
        if (classUsers.size() > 0) {
            for (int i = 0; i < classUsers.size(); i++) {
                Contact contact = new Contact();
                contact.setName(classUsers.get(i).role.equals("parent")?classUsers.get(i).getBaby().name:classUsers.get(i).name);
                contact.setUrl(classUsers.get(i).getAvatar());
                contact.setId(classUsers.get(i).logicId);
                contact.setIMAccid(classUsers.get(i).getImInfo().getAccount());
                contact.setPinyin(classUsers.get(i).py);
                contact.setPhone(classUsers.get(i).mobile);
                contact.setRole( classUsers.get(i).role);
                contact.setTitle(classUsers.get(i).getTitle().getTitleName());
                mContacts.add(contact);
            }
        } else {
            // With no matching users the page switches from the content state set in onCreate to
            // the empty state, and mContacts stays an empty list.
            showEmptyPage();
        }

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


}
