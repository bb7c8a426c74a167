/*
 * Shows a paged list of live courses and a row of entry buttons that open other screens through
 * UIHelper. initControls wires the views and asks LivePresenter for page 1. The presenter answers
 * through onGetListLiveCourse or onErrors. Those two callbacks share the page counter and the
 * adapter's backing list with the load-more listener, so all three must agree on how page moves.
 * Of the other LiveView callbacks, all but onSuccess do nothing here, and onSuccess is empty too.
 */
package com.quaritor.teacher.activity.live;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.quaritor.android.ui.base.JMvpFragment;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class LiveFragment extends JMvpFragment<LivePresenter> implements LiveView {


    private EditText seach_edit;
    private ImageView seach_btn;
    private View live_btn;
    private View new_btn;
    private View hot_btn;
    private View my_btn;
    private View fenlei_btn;
    private AutoRefreshListView listView;
    private SelectVideoListViewAdapter listViewAdapter;

    /**
     * The 1-based number of the most recently requested page. The load-more listener increments it
     * before each request, and onErrors rolls it back when that request fails.
     */
    private int page = 1;
    /**
     * The backing list handed to the adapter in initControls. It is only cleared and appended in
     * place, never reassigned, so the adapter keeps showing the current contents.
     */
    private List<ListLiveCourse> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.livefragment_layout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //页面隐藏
            Log.e("onHiddenChanged","隐藏");

        } else {
            //显示
            Log.e("onHiddenChanged","显示");

        }
    }

    @Override
    protected void findViews() {
        showContentPage();
        initControls();
    }

    private void initControls() {
        seach_edit = findView(R.id.seach_edit);
        seach_btn = findView(R.id.seach_btn);
        
        live_btn = findView(R.id.live_btn);
        new_btn = findView(R.id.new_btn);
        hot_btn = findView(R.id.hot_btn);
        my_btn = findView(R.id.my_btn);
        fenlei_btn = findView(R.id.fenlei_btn);

        listView = findView(R.id.content_list);
        // Starts in BOTH mode so load-more is available before the first result arrives.
        // onGetListLiveCourse narrows the mode afterwards.
        listView.setMode(AutoRefreshListView.Mode.BOTH);
        listViewAdapter = new SelectVideoListViewAdapter(getContext(), list);
        listView.setAdapter(listViewAdapter);
        // Requests the first page. The result arrives later through onGetListLiveCourse, which
        // fills the list.
        getPresenter().getListLiveCourse(page);
        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                // Pulling from the start only stops the indicator. Neither page nor the list is
                // reset, so the data is not reloaded.
                listView.onRefreshComplete();
            }

            @Override
            public void onRefreshFromEnd() {
                // Incrementing first lets onGetListLiveCourse see page > 1 and append instead of
                // replacing. For example, page goes from 1 to 2 and page 2 is requested.
                page = page + 1;
                getPresenter().getListLiveCourse(page);
            }
        });

        seach_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Fires on the IME search action or a hardware Enter key. keyEvent is null for IME
                // actions, hence the null check. Unlike the button, this path passes the trimmed
                // text even when it is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    UIHelper.showTheListOfLiveActivity(getContext(), "seach", 0, "", seach_edit.getText().toString().trim());
                    handled = true;
                }
                return handled;
            }
        });
        seach_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only non-empty trimmed text opens the search list; otherwise a toast prompt is
                // shown.
                if (seach_edit.getText().toString().trim().length()>0){
                    UIHelper.showTheListOfLiveActivity(getContext(), "seach", 0, "", seach_edit.getText().toString().trim());
                } else {
                    UIHelper.ToastMessage(getContext(),"请输入要查找的课程名称");
                }
            }
        });

        live_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showLiveVideo(getContext());
            }
        });

        new_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode strings "new", "hot" and "seach" select the list that UIHelper opens;
                // the remaining arguments are 0 and empty strings here.
                UIHelper.showTheListOfLiveActivity(getContext(), "new", 0, "", "");
            }
        });

        hot_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showTheListOfLiveActivity(getContext(), "hot", 0, "", "");
            }
        });
        fenlei_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showClassifyActivity(getContext());
            }
        });

        my_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    public void onGetLiveCourse(List<LiveCourse> liveCourseList) {

    }

    @Override
    public void onGetListLiveCourse(List<ListLiveCourse> listLiveCourse) {
        // The refresh indicator is stopped before the list changes, whichever page this is.
        listView.onRefreshComplete();
        // Page 1 replaces the contents and later pages append. For example, if page 1 returns 10
        // items and page 2 returns 4, the list holds 14 and the mode drops to START.
        if (page == 1)
            list.clear();
        list.addAll(listLiveCourse);
        // a full page of 10 means more pages may follow
        listView.setMode(listLiveCourse.size()==10? AutoRefreshListView.Mode.BOTH: AutoRefreshListView.Mode.START);
        listViewAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetVideoListByCourseId(List<LiveCourse> list) {

    }

    @Override
    public void onGetDetailByCourseId(LiveCourse liveCourse) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String error) {
        // Undoes the load-more increment so the next pull asks for the same page again. For
        // example, if the page 3 request fails, page returns to 2 and the next pull requests 3.
        listView.onRefreshComplete();
        page = page - 1;
    }

    @Override
    public void onGetLiveClassify(List<LiveClassify> listClassify) {

    }

    @Override
    public void getVideoPayStatusByCourseId(VideoPayType videoPayType) {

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

    @Override
    protected LivePresenter createPresenter() {
        return new LivePresenter(this);
    }
}
