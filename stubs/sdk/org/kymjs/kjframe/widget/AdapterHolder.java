/*
 * Working replacement for KJFrame's AdapterHolder: keeps a list row's view (inflated once and
 * reused) and the child views looked up in it.
 */
package org.kymjs.kjframe.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdapterHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private AdapterHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public static AdapterHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new AdapterHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        }
        return (AdapterHolder) convertView.getTag();
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }

    public AdapterHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
