/*
 * Builds the parent-school home screen: a six-cell grid of entries that open other screens, and a
 * top notice bar filled by a notification request. The fetched notice is stored in
 * mSystemNotification. The notice click handler reads it. onGetNotification also uses it to mark
 * the grid's live cell with a badge. Each grid cell carries an id equal to its list index, and
 * grid clicks choose the screen to open by that id.
 */
package com.quaritor.teacher.activity.live;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.DiscoverType;
import com.quaritor.android.net.modal.SystemNotification;
import com.quaritor.android.ui.base.JMvpFragment;
import com.quaritor.teacher.activity.notifacation.NotificationPresenter;
import com.quaritor.teacher.activity.notifacation.NotificationView;
import com.quaritor.utils.UIHelper;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;

public class ParentSchoolFragment extends JMvpFragment<NotificationPresenter> implements NotificationView{
    /**
     * Passed as the string argument to UIHelper.showZZVideoActivity from the grid click handler:
     * ZZVIDEO for the course cell, ZZSTORY for the story cell.
     */
    public static String ZZSTORY = "ZZ_STORY";
    public static String ZZVIDEO = "ZZ_VIDEO";
    /**
     * Cell ids. initDiscoverTypeList gives each cell its loop index as id, so these also serve as
     * list positions (TYPE_LIVE is index 2). TYPE_CEPING is outside the loop's range of 0 to 5, so
     * no cell carries it.
     */
    private final int TYPE_COURSE = 0;
    private final int TYPE_VIDEO = 1;
    private final int TYPE_LIVE = 2;
    private final int TYPE_STORY = 3;
    private final int TYPE_ACTIVE = 4;
    private final int TYPE_INFO = 5;
    private final int TYPE_CEPING = 6;
    /**
     * Grid model, rebuilt by initDiscoverTypeList and shared by the adapter, the item click
     * handler and onGetNotification.
     */
    private ArrayList<DiscoverType> mList;
    private CommonAdapter mCommonAdapter;
    TextView mNotificationTextView;  //公告
    LinearLayout mCloseLine; //隐藏
    LinearLayout mTopLine; //Top展示

    @Override
    protected NotificationPresenter createPresenter() {
        return  new NotificationPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parentschool_fragment_layout;
    }

    @Override
    protected void findViews() {
        showContentPage();
        initGridLayout();
        InitTopLine();
        // Requested last so that mList, mCommonAdapter and the notice bar views all exist when
        // onGetNotification writes into them.
        getPresenter().getNotification();
    }
    /**
     * Latest notice from onGetNotification. While it is still null, both branches of the notice
     * click handler are skipped.
     */
    private SystemNotification mSystemNotification;

    private void InitTopLine() {
        mTopLine = findView(R.id.topline);
        mCloseLine = findView(R.id.closeline);
        mNotificationTextView = findView(R.id.tv_notifytation);
        mCloseLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a visible bar is animated away, so taps after it is hidden do nothing.
                if(mTopLine.getVisibility()==View.VISIBLE){
                    hideTopLine(mTopLine);
                }
            }
        });
        mNotificationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" hides the bar at once and opens the live video screen. Type "0" hides
                // it and opens the notice's url in a web view. Any other type makes the tap do
                // nothing.
                if(mSystemNotification!=null&&mSystemNotification.type.equals("1")){
                    mTopLine.setVisibility(View.GONE);
                    UIHelper.showLiveVideo(getContext());
                }
                if(mSystemNotification!=null&&mSystemNotification.type.equals("0")){
                    mTopLine.setVisibility(View.GONE);
                    UIHelper.showWebView(getContext(),mSystemNotification.url);
                }
            }
        });
    }


    private void initGridLayout() {
        initDiscoverTypeList();
        GridView discoverGrid = findView(R.id.discover_grid);
        settingPageRoute(discoverGrid);
    }

    private void hideTopLine(final LinearLayout topLine) {
        // Slides the bar left by its own full width (x from 0 to -1 of itself, y fixed) over 1500
        // ms.
        TranslateAnimation HiddenAmin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        HiddenAmin.setDuration(1500);
        HiddenAmin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {//当动画执行完毕时，才隐藏
                // Setting GONE only at the end keeps the bar drawn while it slides. Setting it
                // before the animation started would make it vanish immediately.
                topLine.setVisibility(View.GONE);
            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        topLine.startAnimation(HiddenAmin);
    }

    private void showTopLine(LinearLayout topLine){
        TranslateAnimation ShowAmin = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f);
        ShowAmin.setDuration(1500);
        topLine.setVisibility(View.VISIBLE);
        topLine.startAnimation(ShowAmin);
    }

    private void settingPageRoute(GridView discoverGrid) {
        // Binds each DiscoverType to item_of_discover: title, description and logo, plus a live
        // badge shown only when the item's type is 1.
        mCommonAdapter = new CommonAdapter<DiscoverType>(getActivity(), R.layout.item_of_discover, mList) {
            @Override
            protected void convert(ViewHolder viewHolder, DiscoverType item, int position) {
                viewHolder.setText(R.id.title, item.title);
                TextView tv_desc = viewHolder.getView(R.id.desc);
                ImageView liveLog = viewHolder.getView(R.id.live_logo);
                // The description view is hidden on every bind, so the desc text set below is not
                // displayed.
                tv_desc.setVisibility(View.GONE);

                viewHolder.setText(R.id.desc, item.desc);
                viewHolder.setImageDrawable(R.id.logo, item.loge);

                // In the shown code, only onGetNotification sets type to 1, and only on the live
                // cell.
                if (item.type == 1) {
                    liveLog.setVisibility(View.VISIBLE);
                } else {
                    liveLog.setVisibility(View.GONE);
                }
            }
        };
        discoverGrid.setAdapter(mCommonAdapter);
        discoverGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to ids because the list is built in id order. Ids 0 to 5
                // each open a different screen.
                DiscoverType discoverType = mList.get(position);
                if (discoverType.id == TYPE_COURSE) {
                    UIHelper.showZZVideoActivity(getContext(), ZZVIDEO);
                } else if (discoverType.id == TYPE_VIDEO) {
                    UIHelper.showVideoHomePage(getContext());
                } else if (discoverType.id == TYPE_LIVE) {
                    UIHelper.showLiveVideo(getContext());
                } else if (discoverType.id == TYPE_ACTIVE) {
                    UIHelper.showActive(getContext());
                } else if (discoverType.id == TYPE_STORY) {
                    UIHelper.showZZVideoActivity(getContext(), ZZSTORY);
                } else if (discoverType.id == TYPE_INFO) {
                    UIHelper.showParentSchoolMy(getContext());
                }

            }
        });
    }

    private void initDiscoverTypeList() {
        mList = new ArrayList<DiscoverType>();
        // Builds the cells in order 0 to 5, so each cell's id equals its index. Each pass matches
        // exactly one TYPE_ constant, which sets its logo, title and description.
        for (int i = 0; i < 6; i++) {
            DiscoverType discoverType = new DiscoverType();
            discoverType.id = i;
            if (i == TYPE_COURSE) {
                discoverType.loge = getActivity().getResources().getDrawable(R.drawable.discover_zzcourse);
                discoverType.title = "知子课程";
                discoverType.desc = "幼儿教育，掌握科学教育方法";
            }
            if (i == TYPE_VIDEO) {
                discoverType.loge = getActivity().getResources().getDrawable(R.drawable.discover_video);
                discoverType.title = "精品课程";
                discoverType.desc = "实时了解最新视频热门话题";
            }
            if (i == TYPE_LIVE) {
                discoverType.loge = getActivity().getResources().getDrawable(R.drawable.discover_zz);
                discoverType.title = "名师直播";
                discoverType.desc = "汇聚全国名师，展现精彩课程";
            }
            if (i == TYPE_STORY) {
                discoverType.loge = getActivity().getResources().getDrawable(R.drawable.discover_story);
                discoverType.title = "有声故事";
                discoverType.desc = "发现童话好故事";
            }
            if (i == TYPE_ACTIVE) {
                discoverType.loge = getActivity().getResources().getDrawable(R.drawable.discover_active);
                discoverType.title = "亲子活动";
                discoverType.desc = "促进亲子关系，激发孩子潜能";
            }

            if (i == TYPE_INFO) {
                discoverType.loge = getActivity().getResources().getDrawable(R.drawable.discover_userinfo);
                discoverType.title = "个人信息";
                discoverType.desc = "已购买的课程和视频";
            }
            mList.add(discoverType);
        }
    }

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String errorString) {

    }

    @Override
    public void onGetNotification(SystemNotification systemNotification) {
        // A null result is ignored, and any earlier notice is kept.
        if(systemNotification!=null){
            mSystemNotification = systemNotification;
            // A live notice (type "1") marks index 2, the TYPE_LIVE cell, so its badge appears
            // after the refresh. A type "0" notice only stores the notice for the bar and leaves
            // the grid unchanged.
            if (mSystemNotification.type.equals("1")) {
                mList.get(2).type = 1;
                mCommonAdapter.notifyDataSetChanged();
            }
        }

    }
}
