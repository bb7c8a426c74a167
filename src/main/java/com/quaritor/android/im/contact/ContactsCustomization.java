/*
 * The function rows a host puts above the contacts (with the view holder that draws them) and what
 * a tap on one does.
 */
package com.quaritor.android.im.contact;

import android.content.Context;

import com.quaritor.android.im.contact.core.item.AbsContactItem;
import com.quaritor.android.im.contact.core.viewholder.AbsContactViewHolder;

import java.util.List;

public interface ContactsCustomization {

    Class<? extends AbsContactViewHolder<? extends AbsContactItem>> onGetFuncViewHolderClass();

    List<AbsContactItem> onGetFuncItems();

    void onFuncItemClick(Context context, AbsContactItem item);
}
