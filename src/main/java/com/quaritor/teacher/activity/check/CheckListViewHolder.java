/*
 * Plain RecyclerView holder that only wraps the item view, with no fields or binding of its own.
 */
package com.quaritor.teacher.activity.check;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CheckListViewHolder extends RecyclerView.ViewHolder {

    public CheckListViewHolder(View itemView) {
        super(itemView);
    }
}
