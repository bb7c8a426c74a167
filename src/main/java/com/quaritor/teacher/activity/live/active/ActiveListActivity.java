/*
 * Lists the activities fetched by ActivePresenter.getActiveList. mList is the backing list of the
 * CommonAdapter, so onGetActiveList replaces its contents and notifies the adapter instead of
 * creating a new one. Each row shows the title, description, start date and a thumbnail, plus a
 * registration state computed from the sign-up deadline. Tapping a row opens the detail screen for
 * that item.
 */
package com.quaritor.teacher.activity.live.active;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Active;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ActiveListActivity extends JMvpActivity<ActivePresenter> implements ActiveView {
    @Bind(R.id.actives_listview)
    ListView           mActivesListview;
    /**
     * Shared with mAdapter; any change to it must be followed by notifyDataSetChanged.
     */
    private ArrayList<Active> mList;
    private CommonAdapter     mAdapter;

    @Override
    protected ActivePresenter createPresenter() {
        return new ActivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list);
        ButterKnife.bind(this);
        showContentPage();

        mList = new ArrayList<>();
        mAdapter = new CommonAdapter<Active>(this, R.layout.item_of_active, mList) {
            @Override
            protected void convert(ViewHolder viewHolder, Active active, int position) {
                viewHolder.setText(R.id.title, active.title);
                viewHolder.setText(R.id.desc, active.description);
                viewHolder.setText(R.id.time, "活动时间:" + active.start_date);
                ImageView imgeview = viewHolder.getView(R.id.image);
                TextView tv_baoming = viewHolder.getView(R.id.baoming);

                // end_sign_time is parsed as seconds and scaled to milliseconds to compare with
                // currentTimeMillis, e.g. "1700000000" becomes 1,700,000,000,000. A non-numeric
                // string throws NumberFormatException.
                long end_time = Long.valueOf(active.end_sign_time) * 1000L;
                long current_time = System.currentTimeMillis();
                // A deadline still in the future gets the open label in one colour; a deadline
                // equal to now or already past gets the closed label in another.
                if (end_time > current_time) {
                    tv_baoming.setText("火热报名中");
                    tv_baoming.setTextColor(Color.parseColor("#FF962F"));
                } else {
                    tv_baoming.setText("报名已截止");
                    tv_baoming.setTextColor(Color.parseColor("#e54340"));
                }
                ImageUtils.showCourseLogo(ActiveListActivity.this, active.image_thumb, imgeview, R.drawable.no_pic_s);
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.showActiveDetail(ActiveListActivity.this, active);
                    }
                });
            }
        };
        mActivesListview.setAdapter(mAdapter);
        // Requested after the adapter is attached, so the result fills a list that is already on
        // screen.
        getPresenter().getActiveList();
    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String errorString) {

    }

    @Override
    public void onGetActiveList(List<Active> activeList) {
        try {
            this.mList.clear();
            this.mList.addAll(activeList);
            mAdapter.notifyDataSetChanged();
            // An empty response switches to the empty page; any other result restores the content
            // page.
            if (this.mList.size() == 0) {
                showEmptyPage();
            } else {
                showContentPage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessSigin(Active active) {

    }
}
