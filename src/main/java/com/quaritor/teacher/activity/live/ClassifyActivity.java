/*
 * Shows the live-course categories in a list and opens the course list for a tapped category.
 * onCreate attaches an adapter to an initially empty list and asks the presenter for the
 * categories. The result arrives in onGetLiveClassify, which refills that same list object and
 * notifies the adapter. The remaining LiveView callbacks do nothing on this screen.
 */
package com.quaritor.teacher.activity.live;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveClassify;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.android.net.modal.VideoPayType;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends JMvpActivity<LivePresenter> implements LiveView {


    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    private List<LiveClassify> list = new ArrayList<>();
    private ListView classify_listview;
    private LiveClassifyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        classify_listview = findView(R.id.classify_listview);
        showContentPage();
        // The adapter receives the field list, and onGetLiveClassify later refills this same
        // object rather than assigning a new one.
        adapter = new LiveClassifyAdapter(getContext(), list);
        classify_listview.setAdapter(adapter);
        getPresenter().getLiveClassify();

        classify_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read back from the adapter by position. Its id and name, together
                // with the fixed type 'classify', decide which course list opens.
                LiveClassify item = (LiveClassify) parent.getAdapter().getItem(position);
                UIHelper.showTheListOfLiveActivity(getContext(), "classify", item.id, item.name, "");
            }
        });
    }

    @Override
    public void onGetLiveClassify(List<LiveClassify> listClassify) {
        // Clearing first drops the old entries, so a repeated response adds no duplicates, and an
        // empty response leaves the list empty.
        list.clear();
        list.addAll(listClassify);
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String errorString) {

    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType payStatus) {

    }

    @Override
    public void getCourseQuestionList(List<Moment> listMoment) {

    }

    @Override
    public void createQuestionSuccess() {

    }


    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourse) {

    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> listLiveCourse) {

    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> listLiveCourse) {

    }

    @Override
    public void replyQuestionSuccess() {

    }

    @Override
    public void onGetDetailByCourseId(LiveCourse liveCourse) {

    }

    @Override
    public void exchangeCourseSuccess() {

    }
}
