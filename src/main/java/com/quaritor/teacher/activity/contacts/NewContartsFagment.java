/*
 * Main contacts screen: a header with search, class-group and new-invite entries sits above a list
 * of groups. findViews wires the header and builds the list adapter. When the logged-in user's
 * school id is non-zero, it also asks the presenter for classes and contacts. The class-list
 * callback puts two synthetic groups, master (-2) and teacher (-1), ahead of the server's classes.
 * Tapping any group opens ContactByClaszActivity, which treats those two ids as role filters.
 * onResume refreshes the invite entry's red dot from PushKit's unread invite records.
 */
package com.quaritor.teacher.activity.contacts;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Clasz;
import com.quaritor.android.net.modal.Contacts;
import com.quaritor.android.net.modal.School;
import com.quaritor.android.ui.base.JMvpFragment;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushType;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.android.ui.im.team.TeamListActivity;
import com.quaritor.utils.UIHelper;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewContartsFagment extends JMvpFragment<ContactsPresenter> implements ContactsView {

    ListView mListView;

    private CommonAdapter mClassAdapter;
    private ArrayList<Clasz> mClasses = new ArrayList<Clasz>();
    private View class_qun;
    private View new_invite;
    private View new_invite_red;

    @Override
    protected ContactsPresenter createPresenter() {
        return new ContactsPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return  R.layout.new_contact;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public void onResume() {
        super.onResume();
        initRed();

    }

    /**
     * Shows the red dot when PushKit holds at least one unread INVITE record and hides it
     * otherwise. It reads new_invite_red, so findViews must have assigned it before this runs.
     */
    private void initRed() {
        ArrayList<Unread> reds= PushKit.getInstance().query(PushType.INVITE.getType());
        if(reds.size()>0){

            new_invite_red.setVisibility(View.VISIBLE);
        }else{
            new_invite_red.setVisibility(View.GONE);
        }
    }

    @Override
    protected void findViews() {
      // Any exception while building the screen is printed and the steps after it are skipped, so
      // the list and the initial requests may be left unset.
      try{

          showContentPage();
          mListView=(ListView)getView().findViewById(R.id.school_friend_member);

          View mHeaderView=View.inflate(getContext(),R.layout.contact_header_layout,null);
          RelativeLayout searchLine = (RelativeLayout)mHeaderView.findViewById(R.id.search_line);
          class_qun = mHeaderView.findViewById(R.id.class_qun);
          new_invite = mHeaderView.findViewById(R.id.new_invite);
          new_invite_red = mHeaderView.findViewById(R.id.new_invite_red);
          searchLine.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  UIHelper.showSearchContact(getActivity());
              }
          });
          class_qun.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  TeamListActivity.start(getContext());
              }
          });
          new_invite.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                 // Invite records are cleared before opening the list, so the red dot is hidden
                 // when onResume calls initRed on return.
                 PushKit.getInstance().clearPush(PushType.INVITE.getType());
                  UIHelper.showInviteList(getContext());
              }
          });
          // Added before setAdapter; the header takes list position 0, which shifts every group
          // down by one.
          mListView.addHeaderView(mHeaderView);
          mClassAdapter = new CommonAdapter<Clasz>(getActivity(), R.layout.contact_class_item, mClasses) {
              @Override
              protected void convert(ViewHolder viewHolder, Clasz clasz, int position) {
                  viewHolder.setText(R.id.className, clasz.name);
                  ImageView imgeview=viewHolder.getView(R.id.classPic);
                  // The icon follows the same ids: -2 for master, -1 for teacher, anything else
                  // for a class.
                  if(clasz.id == -2){
                      imgeview.setBackground(getResources().getDrawable(R.drawable.contact_master));
                  }else if(clasz.id == -1){
                      imgeview.setBackground(getResources().getDrawable(R.drawable.contact_teacher));
                  }else{
                      imgeview.setBackground(getResources().getDrawable(R.drawable.contact_class));
                  }
              }
          };
          mListView.setAdapter(mClassAdapter);
          mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                  // Position 0 is the header and is ignored; for later positions the list's
                  // adapter accounts for the header, so getItem returns the matching Clasz.
                  if(position > 0){
                      Clasz clasz = (Clasz) parent.getAdapter().getItem(position);
                      UIHelper.showContactByClasz(getActivity(),clasz);
                  }
              }
          });
            School school=HttpCache.getInstance().getLoginUser().getSchool();
          // A school id of 0 skips both requests, leaving only the header in the list.
          if(school.id!=0){
              getPresenter().getContactsClassList();
              getPresenter().getContacatsList();
          }



      }catch (Exception e){
          e.printStackTrace();
      }

    }


    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    public void onGetContactsList(Contacts result) {

    }

    @Override
    public void onErrors(String str) {

    }

    @Override
    public void getContactsClassList(List<Clasz> result) {
        Clasz master = new Clasz();
        master.id = -2;
        master.name = "园长";
        Clasz teacher = new Clasz();
        teacher.id = -1;
        teacher.name = "教师";
        // Cleared first so a repeated callback does not duplicate rows. Example: three classes
        // from the server give five group rows under the header, with master and teacher first.
        mClasses.clear();

        mClasses.add(master);
        mClasses.add(teacher);
        mClasses.addAll(result);
        mClassAdapter.notifyDataSetChanged();
    }
}
