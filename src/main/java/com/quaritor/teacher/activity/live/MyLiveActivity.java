/*
 * Lists the user's purchased videos or courses, using the "type" extra ("VIDEO" or "ZZ_VIDEO") for
 * the title and for every request. Pages come from getMyBuyVideo, and onGetLiveCourse appends each
 * page to the list shared with the adapter. Pulling at the end asks for the next page.
 * onGetLiveCourse allows further end loads only after a page of exactly 10. Tapping a row opens a
 * detail screen chosen by that row's own module_id.
 */
package com.quaritor.teacher.activity.live;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class MyLiveActivity extends JMvpActivity<LivePresenter> implements LiveView {

    private AutoRefreshListView buy_listView;
    private List<LiveCourse> list = new ArrayList<>();
    private VideoListViewAdapter adapter;
    /**
     * Read once from the intent and reused for the title and every page request.
     */
    private String type;
    /**
     * The number of the last page requested; it starts at 1 to match the first request in
     * onCreate.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_live);
        showContentPage();

        buy_listView = (AutoRefreshListView) findViewById(R.id.buy_listView);
        adapter = new VideoListViewAdapter(getContext(), list);

        type = getIntent().getStringExtra("type");

        // Types other than these two keep the default title.
        if (type.equals("VIDEO")) {
            setTitle("已购买的视频");
        } else if (type.equals("ZZ_VIDEO")) {
            setTitle("已购买的课程");
        }

        buy_listView.setAdapter(adapter);

        getPresenter().getMyBuyVideo(1, type);

        buy_listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                // Pulling from the start does not reload anything; it only ends the refresh
                // indicator.
                buy_listView.onRefreshComplete();
            }

            @Override
            public void onRefreshFromEnd() {
                // The page number is raised before the request; for example, after page 1 this
                // asks for page 2.
                page = page + 1;
                getPresenter().getMyBuyVideo(page, type);
            }
        });

        buy_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveCourse liveCourse = (LiveCourse) parent.getAdapter().getItem(position);
                // The detail screen depends on each item's module_id, not on the screen's type
                // extra.
                if (liveCourse.module_id.equals("VIDEO")) {
                    UIHelper.showVideoDetail(getContext(), liveCourse);
                } else if (liveCourse.module_id.equals("ZZ_VIDEO")) {
                    UIHelper.showZZVideoDetail(getContext(), liveCourse);
                }
            }
        });
    }

    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourseList) {
        // Ends whichever refresh indicator is running before the new rows are shown.
        buy_listView.onRefreshComplete();
        // Rows are appended because each response is one page.
        list.addAll(liveCourseList);
        // A page of exactly 10 items allows loading from the end again, while a shorter page (for
        // example 7) switches to START and ends paging.
        buy_listView.setMode(liveCourseList.size() == 10 ? AutoRefreshListView.Mode.BOTH : AutoRefreshListView.Mode.START);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> listLiveCourse) {

    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> list) {

    }

    @Override
    public void onGetDetailByCourseId(LiveCourse m) {

    }

    @Override
    public void getCourseQuestionList(List<Moment> questionList) {

    }

    @Override
    public void onGetLiveClassify(List<LiveClassify> listClassify) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void replyQuestionSuccess() {

    }

    @Override
    public void onErrors(String error) {

    }

    @Override
    public void createQuestionSuccess() {

    }

    @Override
    public void exchangeCourseSuccess() {

    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType videoPayType) {

    }

    @Override
    protected LivePresenter createPresenter() {
        // Each activity creates its own LivePresenter bound to itself as the LiveView.
        return new LivePresenter(this);
    }

}
