/*
 * Hosts the IM contacts list and adds two function rows above it, VERIFY for invitations and TEAM
 * for teams. findViews builds a ContactsFragment, gives it a customization that supplies these
 * rows, their view holder and their click handling, and puts it into the container. A PushKit
 * observer, registered in onActivityCreated and removed in onDestroy, reloads the list when invite
 * pushes change, and the VERIFY row's badge follows PushKit's unread count.
 */
package com.quaritor.android.ui.im.contacts;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.framework.R;
import com.quaritor.android.im.common.ui.drop.DropFake;
import com.quaritor.android.im.contact.ContactsCustomization;
import com.quaritor.android.im.contact.ContactsFragment;
import com.quaritor.android.im.contact.core.item.AbsContactItem;
import com.quaritor.android.im.contact.core.model.ContactDataAdapter;
import com.quaritor.android.im.contact.core.viewholder.AbsContactViewHolder;
import com.quaritor.android.ui.base.JFragment;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushType;
import com.quaritor.android.ui.im.team.TeamListActivity;

import java.util.ArrayList;
import java.util.List;

public class ContactsListFragment extends JFragment {


    private ContactsFragment fragment;

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDestroy, so PushKit stops holding this fragment's
        // observer.
        registerObserver(true);
    }

    PushKit.PushObserver pushObserver = new PushKit.PushObserver() {
        @Override
        public void onPushChange(long type) {
            // type is a bitmask: the list reloads when it shares any bit with INVITE's type, even
            // if other bits are also set; a mask holding only non-invite bits is ignored.
            if ((PushType.INVITE.getType() & type) != 0) {
                // Reads fragment, so it assumes findViews has already created it.
                fragment.reload(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        registerObserver(false);
        super.onDestroy();
    }

    public void registerObserver(boolean isEnable) {
        PushKit.getInstance().registerObserver(pushObserver, isEnable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_container_layout;
    }

    @Override
    protected void findViews() {
        // A new fragment is created each time findViews runs, and replace swaps it in, so a
        // repeated call does not stack contact fragments.
        fragment = new ContactsFragment();

        fragment.setContactsCustomization(new ContactsCustomization() {
            @Override
            public Class<? extends AbsContactViewHolder<? extends AbsContactItem>>
            onGetFuncViewHolderClass() {
                return FuncViewHolder.class;
            }

            @Override
            public List<AbsContactItem> onGetFuncItems() {
                List<AbsContactItem> items = new ArrayList<>();
                items.add(FuncContactItem.VERIFY);
                items.add(FuncContactItem.TEAM);

                return items;
            }

            @Override
            public void onFuncItemClick(Context context, AbsContactItem item) {
                // Compared by identity with the shared static item: tapping VERIFY only clears
                // INVITE pushes, and every other item opens the team list.
                if (item == FuncContactItem.VERIFY) {
                    PushKit.getInstance().clearPush(PushType.INVITE.getType());
                } else {
                    TeamListActivity.start(getContext());
                }
            }
        });

        getChildFragmentManager().beginTransaction().replace(R.id.contact_fragment, fragment)
                .commit();
        showContentPage();

    }

    /**
     * Fixed function rows recognised by instance; each one carries a drawable and a label.
     */
    public static final class FuncContactItem extends AbsContactItem {
        static final              FuncContactItem VERIFY = new FuncContactItem(R.drawable
                .ic_verify, "收到的邀请");
        static final              FuncContactItem TEAM   = new FuncContactItem(R.drawable
                .ic_func_team, "班级群");
        @DrawableRes
        private                   int             imageId;
        private                   String          funcName;

        public int getImageId() {
            return imageId;
        }

        public String getFuncName() {
            return funcName;
        }

        FuncContactItem(int imageId, String funcName) {
            this.imageId = imageId;
            this.funcName = funcName;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public String belongsGroup() {
            return null;
        }
    }

    /**
     * Binds a FuncContactItem to the row layout; inflate must run before refresh, because refresh
     * writes to the views that inflate finds.
     */
    public static final class FuncViewHolder extends AbsContactViewHolder<FuncContactItem> {

        private ImageView image;
        private TextView  funcName;
        private DropFake  unreadNum;

        @Override
        public View inflate(LayoutInflater inflater) {
//            设置内容布局
            View view = inflater.inflate(R.layout.func_contacts_item, null);

            image = (ImageView) view.findViewById(R.id.img_head);
            funcName = (TextView) view.findViewById(R.id.tv_func_name);
            unreadNum = (DropFake) view.findViewById(R.id.tab_new_msg_label);

            return view;
        }

        @Override
        public void refresh(ContactDataAdapter adapter, int position, FuncContactItem item) {
            image.setImageResource(item.getImageId());
            funcName.setText(item.getFuncName());
            if (item == FuncContactItem.VERIFY) {
                // The count is read again on every refresh, so the badge follows PushKit whenever
                // the list redraws.
                long count = PushKit.getInstance().getUnreadCount(PushType.INVITE.getType());

                // INVISIBLE rather than GONE keeps the badge's space; a count of 0 hides it and a
                // count of 3 shows it, and no number is set here.
                unreadNum.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
            } else {
                // The team row never shows a badge.
                unreadNum.setVisibility(View.INVISIBLE);
            }
        }
    }
}
