/*
 * Shows a paged list of activities loaded through ActivePresenter.getMyActiveList into an
 * AutoRefreshListView. onCreate asks for page 1, and each pull from the end asks for the next
 * page. Every reply is appended to mList, the adapter's backing list. The size of the reply
 * decides which refresh mode the list is left in.
 */
package com.quaritor.teacher.activity.live.active;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.Active;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.UIHelper;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InJoinActiveListActivity extends JMvpActivity<ActivePresenter> implements ActiveView {
    @Bind(R.id.actives_listview)
    AutoRefreshListView       mActivesListview;
    private ArrayList<Active> mList;
    private CommonAdapter     mAdapter;

    /**
     * Last page number requested; it starts at 1 to match the first request in onCreate.
     */
    private int page = 1;

    @Override
    protected ActivePresenter createPresenter() {
        return new ActivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_list_injoin);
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
                ImageUtils.showCourseLogo(InJoinActiveListActivity.this, active.image_thumb, imgeview, R.drawable.no_pic_s);
                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.showActiveDetail(InJoinActiveListActivity.this, active);
                    }
                });
            }
        };
        mActivesListview.setMode(AutoRefreshListView.Mode.BOTH);
        mActivesListview.setAdapter(mAdapter);
        mActivesListview.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                // Pulling from the start only ends the refresh indicator; no request is made and
                // the list stays unchanged.
                mActivesListview.onRefreshComplete();
            }

            @Override
            public void onRefreshFromEnd() {
                // page is advanced before the request, so after the first load the first pull from
                // the end asks for page 2.
                page = page + 1;
                getPresenter().getMyActiveList(page);
            }
        });
        getPresenter().getMyActiveList(1);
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
            mActivesListview.onRefreshComplete();
            // Appended rather than replaced, so earlier pages stay in the list.
            this.mList.addAll(activeList);
            // A reply of exactly 10 keeps Mode.BOTH, under which onRefreshFromEnd can fire; any
            // other size, say 7 or 0, sets Mode.START.
            if (activeList.size() == 10) {
                mActivesListview.setMode(AutoRefreshListView.Mode.BOTH);
            } else {
                mActivesListview.setMode(AutoRefreshListView.Mode.START);
            }
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccessSigin(Active active) {

    }
}
