/*
 * One row of the contacts list: its kind (which view holder draws it) and the group it is listed
 * under (null for none).
 */
package com.quaritor.android.im.contact.core.item;

public abstract class AbsContactItem {

    public abstract int getItemType();

    public abstract String belongsGroup();
}
