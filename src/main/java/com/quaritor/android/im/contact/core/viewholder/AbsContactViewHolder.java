/*
 * Draws one kind of contacts-list row: inflate makes the row's view once, refresh fills it for an
 * item. Made by ContactDataAdapter through the no-argument constructor.
 */
package com.quaritor.android.im.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;

import com.quaritor.android.im.contact.core.item.AbsContactItem;
import com.quaritor.android.im.contact.core.model.ContactDataAdapter;

public abstract class AbsContactViewHolder<T extends AbsContactItem> {

    public abstract View inflate(LayoutInflater inflater);

    public abstract void refresh(ContactDataAdapter adapter, int position, T item);
}
