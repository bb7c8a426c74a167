/*
 * Shows a paged list of live courses in one mode taken from the launching intent: hot, new, a
 * category, or a keyword search. request picks the presenter call and the title from type and the
 * current page, and the presenter callbacks append results to the shared list and refresh the
 * adapter. Pulling at the end asks for the next page only when the last response held exactly 10
 * items, and onErrors steps the page back. The search box and button restart at page 1 with the
 * typed keyword.
 */
package com.quaritor.teacher.activity.live;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * 直播列表
 */
public class TheListOfLiveActivity extends JMvpActivity<LivePresenter> implements LiveView {
    /**
     * Handed to the adapter at creation. Every response is appended here before
     * notifyDataSetChanged is called.
     */
    private List<LiveCourse> list = new ArrayList<>();
    private VideoListViewAdapter adapter;
    private AutoRefreshListView listView;
    private String type;//hot 热门 new 最新 classify 分类 seach 搜索
    private int cate_id;
    private String cate_name;
    private int page = 1;
    private EditText seach_edit;
    private ImageView seach_btn;
    private View seach_view;
    private String key;
    /**
     * Size of the most recent response, used to decide whether another page may exist.
     */
    private int mCount;

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_the_list_of_live);
        showContentPage();
        listView = findView(R.id.content_list);
        seach_view = findView(R.id.seach_view);
        seach_edit = findView(R.id.seach_edit);
        seach_btn = findView(R.id.seach_btn);
        adapter = new VideoListViewAdapter(getContext(), list);
        listView.setMode(AutoRefreshListView.Mode.BOTH);
        type = getIntent().getStringExtra("type");
        cate_id = getIntent().getIntExtra("cate_id", 0);
        cate_name = getIntent().getStringExtra("cate_name");
        key = getIntent().getStringExtra("key");
        listView.setAdapter(adapter);
        request();
        setListener();

    }

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LiveCourse liveCourse = (LiveCourse) parent.getAdapter().getItem(position);
                UIHelper.showVideoDetail(getContext(), liveCourse);
            }
        });
        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                // Pulling from the start only ends the refresh indicator and issues no reload.
                listView.onRefreshComplete();
            }

            @Override
            public void onRefreshFromEnd() {
                listView.onRefreshComplete();
                // A full page of 10 suggests more data. If page 2 returned 10 items, page 3 is
                // requested; if it returned 7, nothing more is asked for.
                if (mCount == 10) {
                    page = page + 1;
                    request();
                }
            }
        });
        seach_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Fires on the keyboard's search action or on an Enter key event. event is null
                // when the callback comes from an IME action, so it is checked before use.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    key = seach_edit.getText().toString();
                    // A blank or whitespace-only keyword shows a toast and sends no request.
                    if (key.trim().length() > 0) {
                        page = 1;
                        getPresenter().seachLiveCourse(1, key);
                    } else {
                        UIHelper.ToastMessage(getContext(), "请输入要查找的课程名称");
                    }
                    // The action is marked consumed only when it was a search or Enter, so other
                    // actions keep their default handling.
                    handled = true;
                }
                return handled;
            }
        });
        seach_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                key = seach_edit.getText().toString();
                if (key.trim().length() > 0) {
                    page = 1;
                    getPresenter().seachLiveCourse(1, key);
                } else {
                    UIHelper.ToastMessage(getContext(), "请输入要查找的课程名称");
                }
            }
        });
    }

    private void request() {
        // Switching on a null type throws NullPointerException, so the intent must carry type. A
        // value matching none of the four cases sets no title and sends no request.
        switch (type) {
            case "hot":
                setTitle("热门");
                getPresenter().getLiveCourseByHot(page);
                break;
            case "new":
                setTitle("最新");
                getPresenter().getLiveCourseByTime(page);
                break;
            case "classify":
                setTitle(cate_name);
                getPresenter().getLiveCourseByCate(page, cate_id);
                break;
            case "seach":
                setTitle("搜索");
                // The search bar is shown only in search mode, prefilled with the keyword from the
                // intent.
                seach_view.setVisibility(View.VISIBLE);
                seach_edit.setText(key + "");
                getPresenter().seachLiveCourse(page, key);
                break;
        }

    }


    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> listLiveCourse) {

    }

    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourseList) {
        mCount = liveCourseList.size();
        listView.onRefreshComplete();
        list.addAll(liveCourseList);
        // The mode comes from the accumulated list size: exactly 10 items keeps both pull
        // directions, and any other total leaves only END.
        listView.setMode(list.size() == 10 ? AutoRefreshListView.Mode.BOTH : AutoRefreshListView.Mode.END);
        listView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        // The empty page appears only when the first page comes back with no items.
        if (page == 1 && mCount == 0) {
            showEmptyPage();
        }
    }


    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> liveCourses) {
        // For a search on page 1 the old results are cleared, so a new keyword replaces them
        // instead of appending. In that case the empty page is not shown, while other modes show
        // it for an empty first page.
        if(type.equals("seach") && page == 1){
            this.list.clear();
        }else {
            if (page == 1 && liveCourses.size() == 0) {
                showEmptyPage();
            }
        }
        listView.onRefreshComplete();
        mCount = liveCourses.size();
        this.list.addAll(liveCourses);
        // Here the mode depends on this response alone: 10 items keeps BOTH, and fewer leaves
        // START.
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
    public void getVideoPayStatusByCourseId(VideoPayType videoPayType) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String errorInfo) {
        // Steps page back by one on any error, so after a failed load-more the next end pull asks
        // for the same page again.
        page = page - 1;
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
