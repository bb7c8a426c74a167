/*
 * The contacts list's adapter: a list of AbsContactItem rows, each drawn by the view holder class
 * registered for its item type (made through its no-argument constructor and kept as the row
 * view's tag).
 */
package com.quaritor.android.im.contact.core.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quaritor.android.im.contact.core.item.AbsContactItem;
import com.quaritor.android.im.contact.core.viewholder.AbsContactViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * addViewHolder fills two parallel lists, so that index i of itemTypes and holderClasses describes
 * one registration. A row's view type is the index of its item type in itemTypes, and getView uses
 * that same index to pick the holder class. Because ListView reads getViewTypeCount when the
 * adapter is set, every type should be registered before setAdapter. setItems replaces all the
 * rows and redraws.
 */
public class ContactDataAdapter extends BaseAdapter {

    private final Context context;
    private final List<Integer> itemTypes = new ArrayList<>();
    private final List<Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> holderClasses = new ArrayList<>();
    private final List<AbsContactItem> items = new ArrayList<>();

    public ContactDataAdapter(Context context) {
        this.context = context;
    }

    /**
     * Duplicates are not checked, and indexOf in getItemViewType finds only the first registration
     * of a type.
     */
    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> holderClass) {
        itemTypes.add(itemType);
        holderClasses.add(holderClass);
    }

    public void setItems(List<AbsContactItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public AbsContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs at least one view type, so the count is 1 even when nothing is
        // registered.
        return Math.max(1, itemTypes.size());
    }

    @Override
    public int getItemViewType(int position) {
        // This is the position of the item's type in registration order. With types [5, 1]
        // registered, a contact item of type 1 gives 1. A type that was never registered gives -1.
        return itemTypes.indexOf(items.get(position).getItemType());
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactViewHolder<AbsContactItem> holder;
        if (convertView == null) {
            try {
                // newInstance needs an accessible no-argument constructor. Its checked failures
                // are rethrown as IllegalStateException.
                holder = (AbsContactViewHolder<AbsContactItem>) holderClasses.get(getItemViewType(position)).newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            convertView = holder.inflate(LayoutInflater.from(context));
            // The tag keeps the holder with its view. ListView only recycles a view into a row of
            // the same view type, so the tag's holder matches the row's kind.
            convertView.setTag(holder);
        } else {
            holder = (AbsContactViewHolder<AbsContactItem>) convertView.getTag();
        }
        // The holder is refreshed on every bind, whether its view is new or recycled.
        holder.refresh(this, position, items.get(position));
        return convertView;
    }
}
