/*
 * Shows a paged list of courses for one module, chosen by the "type" intent extra, and opens the
 * matching detail screen when a row is tapped. onCreate sets the title by module, wires a
 * VideoListViewAdapter to the shared list field, and asks LivePresenter for page 1. Results come
 * back through the LiveView callbacks onGetLiveCourse or onGetVideoListByCourseId, which append to
 * the list and refresh the adapter. Pulling from the end asks for the next page only when the last
 * response held exactly 10 items. The remaining LiveView callbacks have empty bodies.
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

public class ZZVideoActivity  extends JMvpActivity<LivePresenter>  implements    LiveView  {


    private AutoRefreshListView listView;


    /**
     * Shared with the adapter by reference, so new pages appear by appending here and calling
     * notifyDataSetChanged.
     */
    private List<LiveCourse> list = new ArrayList<>();
    private VideoListViewAdapter adapter;
    /**
     * 1-based page number sent to the presenter. mCount holds the size of the last response.
     */
    private int page = 1;
    private int mCount;

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zz_video);
        showContentPage();
        // The extra is required and is compared with ParentSchoolFragment's module constants. A
        // value matching neither keeps the default title.
        final String module_id = getIntent().getStringExtra("type"); // ZZ_VIDEO   ZZ_STORY

        if (module_id.equals(ParentSchoolFragment.ZZSTORY)){
            setTitle("艾利姐姐讲故事");
        }
        if (module_id.equals(ParentSchoolFragment.ZZVIDEO)){
            setTitle("知子课程");
        }



        listView = findView(R.id.content_list);
        adapter = new VideoListViewAdapter(getContext(), list);
        listView.setMode(AutoRefreshListView.Mode.BOTH);
        listView.setAdapter(adapter);
        getPresenter().getLiveCourseByModule(page,0,module_id);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveCourse liveCourse = (LiveCourse) parent.getAdapter().getItem(position);
                // The row's own module_id decides the target, not the page's type. ZZ video
                // courses open the ZZ detail screen and story courses open the general video
                // detail screen.
                if (liveCourse.module_id.equals(ParentSchoolFragment.ZZVIDEO)){ //知子视频
                    UIHelper.showZZVideoDetail(getContext(),liveCourse);
                }
                if (liveCourse.module_id.equals(ParentSchoolFragment.ZZSTORY)){ //艾利姐姐讲故事
                    UIHelper.showVideoDetail(getContext(),liveCourse);
                }
            }
        });


        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                // A pull from the start only marks the refresh complete; it does not reload the
                // list.
                listView.onRefreshComplete();

            }

            @Override
            public void onRefreshFromEnd() {
                listView.onRefreshComplete();
                // Exactly 10 items counts as a full page, so the next page is requested; fewer
                // means the end was reached. Responses of 10 and then 4 items request page 2 and
                // then nothing more.
                if (mCount == 10){
                    page = page +1;
                    getPresenter().getLiveCourseByModule(page,0,module_id);
                }
            }
        });
    }

    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourses) {
        // mCount is updated first so that the end-refresh listener can decide whether another page
        // exists.
        mCount = liveCourses.size();
        listView.onRefreshComplete();
        list.addAll(liveCourses);
        // The mode tests the total list size, not this response. A first page of 10 keeps BOTH,
        // while totals of 14 or 20 switch to END.
        listView.setMode(list.size() == 10 ? AutoRefreshListView.Mode.BOTH : AutoRefreshListView.Mode.END);
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        // The empty page shows only when the first request returns nothing. An empty later page
        // leaves the existing items in place.
        if (page == 1 && mCount == 0){
            showEmptyPage();
        }
    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> listLiveCourses) {

    }

    @Override
    public void getCourseQuestionList(List<Moment> moment) {

    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> liveCourses) {
        // Same flow as onGetLiveCourse, except the empty check comes first. The mode here tests
        // this response's size and falls back to START when it is not exactly 10.
        if (page == 1 && liveCourses.size() == 0){
            showEmptyPage();
        }

        listView.onRefreshComplete();
        mCount = liveCourses.size();
        list.addAll(liveCourses);
        listView.setMode(liveCourses.size() == 10 ? AutoRefreshListView.Mode.BOTH : AutoRefreshListView.Mode.START);
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetDetailByCourseId(LiveCourse liveCourse) {


    }


    @Override
    public void onGetLiveClassify(List<LiveClassify> listClassify) {

    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType video) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String str) {

    }

    @Override
    public void replyQuestionSuccess() {

    }

    @Override
    public void createQuestionSuccess() {

    }

    @Override
    public void exchangeCourseSuccess() {

    }
}
