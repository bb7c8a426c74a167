/*
 * Runs a paged quiz for the exam whose id comes in the intent: the presenter fetches its
 * questions, one pre-inflated page per question goes into the pager, and right and wrong counts
 * are kept on screen. Option taps arrive from the adapters through onSelection; a single-choice
 * question is graded on its first tap, a multi-choice one when onCommitMulti fires. A right answer
 * turns the page after a short delay, and next only moves past a graded question. Submitting sends
 * the whole ExamInfo as JSON; the result dialog then reloads the exam or closes the screen.
 */
package com.quaritor.teacher.activity.live.exam;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.ExamInfo;
import com.quaritor.android.net.modal.ExamResult;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.VoteSubmitViewPager;
import com.quaritor.android.ui.widget.dialog.ExamResultDialog;

import java.util.ArrayList;
import java.util.List;

public class ExamDoingActivity extends JMvpActivity<ExamPresenter> implements ExamView, ExamPagerAdapter.SelectionClickCallback {


    @Bind(R.id.rv_back)
    RelativeLayout rvBack;
    @Bind(R.id.tv_right_count)
    TextView tvRightCount;
    @Bind(R.id.tv_error_count)
    TextView tvErrorCount;
    @Bind(R.id.rv_next)
    RelativeLayout rvNext;
    @Bind(R.id.viewPager)
    VoteSubmitViewPager mViewPager;
    /**
     * Menu saved by onPrepareOptionsMenu so updateTitleBar can re-title it later; null until the
     * menu is first prepared.
     */
    Menu mCountMenu;

    /**
     * Counts of graded questions; an int field starts at 0 even without an initializer, and both
     * are mirrored into the two count TextViews.
     */
    private int error_counts, right_counts = 0;
    /**
     * Index of the page on screen; ExamPagerAdapter.getItemPosition reads it to decide which page
     * to rebuild.
     */
    private int mCurrentPosition = 0;
    String examId;
    ExamPagerAdapter mExamPagerAdapter;
    ExamInfo mExamInfo;
    /**
     * Question i belongs to page i of mViews; both lists are rebuilt together in onGetExamInfo.
     */
    List<ExamInfo.Question> mQuestioins;
    List<View> mViews;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 moves one page forward but is ignored on the last page, e.g. with 5 pages
            // it stops at index 4.
            if (msg.what == 1 && mCurrentPosition < mViews.size() - 1) {
                mCurrentPosition++;
                setCurrentView(mCurrentPosition);
            }
        }
    };

    @OnClick({R.id.rv_back, R.id.rv_next})
    public void ClickView(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rv_back:
                if (mCurrentPosition > 0) {
                    mCurrentPosition--;
                    setCurrentView(mCurrentPosition);
                }
                break;
            case R.id.rv_next:
                // Next only moves when the current question is graded; otherwise the toast asks to
                // finish it first, and on the last page nothing happens.
                if(mCurrentPosition>=0&&mCurrentPosition<mQuestioins.size()-1) {
                    if (mQuestioins.get(mCurrentPosition).isDone) {
                        mCurrentPosition++;
                        setCurrentView(mCurrentPosition);
                    }else{
                        ToastUtils.showShort(this,"请先答完本题");
                    }
                }

                break;
        }
    }

    @Override
    protected ExamPresenter createPresenter() {
        return new ExamPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A missing or non-numeric examId makes Integer.valueOf throw NumberFormatException, which
        // is only printed, so no request is made.
        try{super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_exam_doing);
            ButterKnife.bind(this);
            showContentPage();
            mExamInfo = new ExamInfo();
            mQuestioins = new ArrayList<>();
            mViews = new ArrayList<>();
            examId   = getIntent().getStringExtra("examId");
            getPresenter().getQuestionsByExamId(Integer.valueOf(examId));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }

    }


    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String errorString) {

    }

    @Override
    public void onGetExamInfo(ExamInfo examInfo) {
        try {
            // Reset must come before the new list is assigned: it clears the old question list in
            // place, and running it afterwards would empty examInfo.questions.
            resetStatus();
            mExamInfo =  examInfo;
            mQuestioins = examInfo.questions;
            for (int i = 0; i < mQuestioins.size(); i++) {
                mQuestioins.get(i).isDone = false;
                View view = getLayoutInflater().inflate(R.layout.item_of_exam, null);
                mViews.add(view);
            }
            mExamPagerAdapter = new ExamPagerAdapter(this, mViews, mQuestioins);
            mExamPagerAdapter.mSelectionClickCallback = this;
            mViewPager.setAdapter(mExamPagerAdapter);
            // Keeps up to 20 pages on each side alive; pages farther away are rebuilt from the
            // question data when revisited.
            mViewPager.setOffscreenPageLimit(20);
            updateTitleBar();
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    /**
     * 重置所有的模块
     */
    private void resetStatus(){
        // Also drops the old exam and adapter, so onCommitExam does nothing until new data arrives
        // and a retake starts at page one.
        mCurrentPosition= 0;
        error_counts= 0;
        right_counts= 0;
        mViews.clear();
        mQuestioins.clear();
        mExamInfo = null;
        mExamPagerAdapter = null;
        tvErrorCount.setText(String.valueOf(error_counts));
        tvRightCount.setText(String.valueOf(right_counts));
    }

    @Override
    public void onGetExamResult(ExamResult examResult) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showExamResultDialog(examResult);
            }
        });

    }


    @Override
    public void onSelection(int optionPos, int questionPos) {
        refreshviewPager(optionPos, questionPos);
    }

    /**
     * 多选提交
     *
     * @param position
     */
    @Override
    public void onCommitMulti(int position) {
       try {
           //先获取当前的试题
           ExamInfo.Question question = mQuestioins.get(position);
           // Marking the question done before notifying lets the rebuilt page show right and wrong
           // colors and stop taking option taps.
           question.isDone = true;
           mViewPager.getAdapter().notifyDataSetChanged();
           //刷新对错数
           updateCountStatus(position);
       }catch (Exception e){
           e.printStackTrace();
       }

    }

    @Override
    public void onCommitExam() {
       // The whole ExamInfo, including every option's checked flag, is sent as one JSON string.
       if(mExamInfo != null){
           String  commitExamInfo     = JSON.toJSONString(mExamInfo);
           getPresenter().commitExam(commitExamInfo);
       }
    }

    /**
     * 选择了答案
     *
     * @param optionPos
     * @param questionPos
     */
    private void refreshviewPager(int optionPos, int questionPos) {


       try {
           ExamInfo.Question question = mQuestioins.get(questionPos);
           if (question.options.get(optionPos).checked.equals("0")) {
               question.options.get(optionPos).checked = "1";
           } else {
               question.options.get(optionPos).checked = "0";
           }
           // A single-choice question is graded on its first tap; OptionAdapter then ignores taps
           // on it, so it keeps one checked option. Multi-choice taps only toggle and redraw.
           if (question.mutli.equals("0")) {
               //单选完成后自动滑到下一页,计算对错数
               question.isDone = true;
               mViewPager.getAdapter().notifyDataSetChanged();
               updateCountStatus(questionPos);
           } else {
               mViewPager.getAdapter().notifyDataSetChanged();
           }
       }catch (Exception e){
           e.printStackTrace();
       }


    }

    public int getCurrentPagerPosition() {
        return mCurrentPosition;
    }

    private void showExamResultDialog(ExamResult examResult) {
        try {
            ExamResultDialog dialog = new ExamResultDialog(this);
            dialog.setScoreText(examResult.score);
            dialog.setResultText(examResult.result);
            // Retry reloads the same exam from the server and starts over; the other button closes
            // the screen.
            dialog.setNoOnclickListener("重新做题", new ExamResultDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                    resetExam();
                }
            });
            dialog.setYesOnclickListener("继续学习", new ExamResultDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void resetExam() {
        getPresenter().getQuestionsByExamId(Integer.valueOf(examId));
    }



    public void setCurrentView(int index) {
        try {
            // Out-of-range indexes are ignored; a valid one moves the pager and refreshes the
            // counter title.
            if (index >= 0 && index < mViews.size()) {
                mViewPager.setCurrentItem(index);
                updateTitleBar();
            }
        }catch (Exception e){
         e.printStackTrace();
        }

    }

    /**
     * 更改对错数目
     */
    private void updateCountStatus(int position) {
        try {
            Boolean errorStatus = false;
            ExamInfo.Question question = mQuestioins.get(position);
            List<ExamInfo.Question.Option> options = question.options;
            //开始判断对错
            for (int i = 0; i < options.size(); i++) {
                ExamInfo.Question.Option item = options.get(i);
                // Wrong as soon as one answer option is unchecked or one non-answer is checked, so
                // right only when the checked set equals the answer set; e.g. answers A and C with
                // only A checked is wrong.
                if (item.is_answer.equals("1") && item.checked.equals("0")) {
                    errorStatus = true;
                    break;
                } else if (item.is_answer.equals("0") && item.checked.equals("1")) {
                    errorStatus = true;
                    break;

                }

            }
            if (errorStatus) {
                error_counts = error_counts + 1;
            } else {
                // Only right answers advance automatically, via message 1 after 200 ms; a wrong
                // answer stays on its page so its colors remain visible.
                right_counts = right_counts + 1;
                //答对了自动翻页 动画时长

                if (mHandler != null)
                    mHandler.sendEmptyMessageDelayed(1, 200);
            }
            tvErrorCount.setText(String.valueOf(error_counts));
            tvRightCount.setText(String.valueOf(right_counts));
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    private void updateTitleBar() {
        onPrepareOptionsMenu(mCountMenu);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            mCountMenu = menu;
            // Title is one-based, e.g. position 2 of 10 questions shows "3/10"; a null or empty
            // menu throws and is only printed.
            int pos = mCurrentPosition + 1;
            menu.getItem(0).setTitle(pos + "/" + mQuestioins.size());
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_exam_doing, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending message 1 and nulling the handler stop a delayed page turn after
        // destruction; updateCountStatus checks for null before posting.
        if(mHandler!= null){
            mHandler.removeMessages(1);
            mHandler = null;
        }
    }
}
