/*
 * Course center home screen with a search box, new, hot and category buttons, and a two-column
 * grid of courses grouped under titles. initControls finds the views, builds the grid and asks the
 * presenter for page 1 of grouped courses. onGetListLiveCourse then flattens the groups into the
 * adapter's list. Search, new and hot open the course list screen through UIHelper with a mode
 * string, and the category button opens the classify screen. Of the LiveView callbacks, only
 * onGetListLiveCourse acts here.
 */
package com.quaritor.teacher.activity.live;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 课程中心首页
 */

public class VideoHomePage extends JMvpActivity<LivePresenter> implements LiveView {

    private EditText seach_edit;
    private ImageView seach_btn;
    private View new_btn, hot_btn, fenlei_btn;
    private RecyclerView mRecyclerview;

    /**
     * Never changes in this class, so only the first page is requested.
     */
    private int page = 1;
    private CourseRecyclerAdapter mCourseRecyclerAdapter;
    /**
     * Shared with CourseRecyclerAdapter, so it is refilled in place and followed by
     * notifyDataSetChanged.
     */
    private List<LiveCourse> mList = new ArrayList<>();

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_home_page);
        showContentPage();
        initControls();
    }

    private void initControls() {
        seach_edit = findView(R.id.seach_edit);
        seach_btn = findView(R.id.seach_btn);
        new_btn = findView(R.id.new_btn);
        hot_btn = findView(R.id.hot_btn);
        fenlei_btn = findView(R.id.fenlei_btn);
        initRecyclerview();
        seach_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard search action or to an Enter key event; event can be null
                // for editor actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    UIHelper.showTheListOfLiveActivity(getContext(), "seach", 0, "", seach_edit.getText().toString().trim());
                    // Clearing the box after launching leaves it empty on return.
                    seach_edit.setText("");
                    return true;
                }

                return false;
            }
        });
        seach_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or whitespace-only input shows a toast instead of opening the search.
                if (seach_edit.getText().toString().trim().length() > 0) {
                    UIHelper.showTheListOfLiveActivity(getContext(), "seach", 0, "", seach_edit.getText().toString().trim());
                    seach_edit.setText("");
                } else {
                    UIHelper.ToastMessage(VideoHomePage.this.getContext(), "请输入要查找的课程名称");
                }

            }
        });

        new_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // new, hot and seach are the mode strings passed to the list screen; the 0 and
                // empty strings fill its remaining parameters.
                UIHelper.showTheListOfLiveActivity(getContext(), "new", 0, "", "");
            }
        });

        hot_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showTheListOfLiveActivity(getContext(), "hot", 0, "", "");
            }
        });

        fenlei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showClassifyActivity(getContext());
            }
        });
    }


    private void initRecyclerview() {
        //设置两列网格显示
        mRecyclerview = findView(R.id.content_list);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerview.setLayoutManager(mGridLayoutManager);
        // Tells RecyclerView that item changes never alter its own size.
        mRecyclerview.setHasFixedSize(true);
        mCourseRecyclerAdapter = new CourseRecyclerAdapter(this, mList);
        mRecyclerview.setAdapter(mCourseRecyclerAdapter);

        // The request is sent only after the adapter is attached, so onGetListLiveCourse always
        // has an adapter to notify.
        getPresenter().getListLiveCourse(page);
    }


    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourseList) {

    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> groups) {

        // Rebuilt from scratch on each call. For two groups of 3 and 2 courses, mList holds 7
        // entries with group titles at indices 0 and 4.
        mList.clear();

        for (int i = 0; i < groups.size(); i++) {
            ListLiveCourse group = groups.get(i);
            // id为-1的条目作为分组标题
            LiveCourse course = new LiveCourse();
            course.id = -1;
            course.title = group.name;
            mList.add(course);

            List<LiveCourse> courses = group.coursesList;
            for (int j = 0; j < courses.size(); j++) {
                mList.add(courses.get(j));
            }
        }
        mCourseRecyclerAdapter.notifyDataSetChanged();

    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> data) {

    }

    @Override
    public void onGetDetailByCourseId(LiveCourse data) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String msg) {

    }

    @Override
    public void onGetLiveClassify(List<LiveClassify> listClassify) {

    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType mVideoPayType) {

    }

    @Override
    public void getCourseQuestionList(List<Moment> list) {

    }

    @Override
    public void createQuestionSuccess() {

    }

    @Override
    public void replyQuestionSuccess() {

    }

    @Override
    public void exchangeCourseSuccess() {

    }
}
