/*
 * Working replacement for KJFrame's KJAdapter: a list adapter over a collection that inflates one
 * layout per row (reusing rows) and leaves filling a row to convert, telling it whether the list
 * is being scrolled (so a row can skip slow work); when scrolling stops the rows are filled again.
 */
package org.kymjs.kjframe.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class KJAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    protected Collection<T> mDatas;
    protected final int mItemLayoutId;
    protected boolean isScrolling;

    public KJAdapter(AbsListView view, Collection<T> mDatas, int itemLayoutId) {
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
        view.setOnScrollListener(this);
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        List<T> list = mDatas instanceof List ? (List<T>) mDatas : new ArrayList<>(mDatas);
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterHolder holder = AdapterHolder.get(convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), isScrolling, position);
        return holder.getConvertView();
    }

    public abstract void convert(AdapterHolder helper, T item, boolean isScrolling);

    public void convert(AdapterHolder helper, T item, boolean isScrolling, int position) {
        convert(helper, item, isScrolling);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        isScrolling = scrollState != SCROLL_STATE_IDLE;
        if (!isScrolling) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
