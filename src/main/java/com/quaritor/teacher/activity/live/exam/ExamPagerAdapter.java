/*
 * Serves the activity's pre-inflated question pages to the pager, filling page i from question i
 * each time it is instantiated. Each page gets a new OptionAdapter, a title with an orange prefix,
 * a confirm button on multi-choice questions and, on the last page once graded, a submit button.
 * Option taps reach onSelectionClick here and are forwarded to the activity's onSelection; confirm
 * and submit call onCommitMulti and onCommitExam directly. The stored lists are the references the
 * activity passed in.
 */
package com.quaritor.teacher.activity.live.exam;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.ExamInfo;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.widget.ListViewForScrollView;

import java.util.List;

public class ExamPagerAdapter extends PagerAdapter implements OptionAdapter.SelectionClickCallback{
    List<ExamInfo.Question> questions;
    List<View> views;
   /**
    * Set by the activity right after construction; the confirm and submit listeners call it
    * unchecked, so it must be set before pages are clicked.
    */
   public SelectionClickCallback mSelectionClickCallback;
    Context context;
    public interface SelectionClickCallback {
        void onSelection(int optionPos, int questionPos);
        void  onCommitMulti(int position);
        void  onCommitExam();
    }
    public ExamPagerAdapter(Context context, List<View> views,List<ExamInfo.Question> questions) {
        this.context = context;
        this.views   = views;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        // Page count follows views; questions must hold at least as many entries, since page i
        // reads question i.
        return views.size();
    }
    public Object instantiateItem(ViewGroup container, final int position) {
        final ExamInfo.Question question = questions.get(position);
        final String question_type = question.mutli;//题型
        final String question_name = question.name;//题题目
        final List<ExamInfo.Question.Option> options   = question.options;//题选项
        final ViewHolder holder = new ViewHolder();
        View view      = views.get(position);
        // getItemPosition reads this tag back to find the page's index.
        view.setTag(position);
        holder.questionName = (TextView) view.findViewById(R.id.name);
        holder.optionListView = (ListViewForScrollView)view.findViewById(R.id.option_listview);
        OptionAdapter optionAdapter = new OptionAdapter(context,position,question);
        // OptionAdapter's callback field is static, so every option list reports taps to whichever
        // pager adapter assigned it last.
        optionAdapter.mSelectionClickCallback=this;
        holder.optionListView.setAdapter(optionAdapter);
        holder.multi_commit_ok = (TextView) view.findViewById(R.id.multi_commit_ok);
        holder.commit_exam    = (TextView) view.findViewById(R.id.commit_exam);
        String exam_single        = context.getResources().getString(R.string.exam_type_single);
        String exam_multi         =  context.getResources().getString(R.string.exam_type_multi);
        // mutli "0" means single choice and "1" multi choice; each prefixes the question name with
        // its type label.
        if(question_type.equals("0")){
            holder.questionName.setText(exam_single+question_name);
        }
        if(question_type.equals("1")){
            holder.questionName.setText(exam_multi+question_name);
        }
        //设置文字颜色
        ForegroundColorSpan  orange_span      = new ForegroundColorSpan(Color.parseColor("#FF962F"));
        SpannableStringBuilder builder       = new SpannableStringBuilder(holder.questionName.getText().toString());
        // Colors the first five characters orange; a title shorter than five characters makes
        // setSpan throw.
        builder.setSpan(orange_span,0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.questionName.setText(builder);//将SpannableStringBuilder逐渐应用在textview上
        if(question.mutli.equals("1")){
            holder.multi_commit_ok.setVisibility(View.VISIBLE);
            holder.multi_commit_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Confirm needs at least one checked option; it then reports the page index
                    // for grading and hides itself.
                    Boolean isCheck = false;
                    for(int i = 0; i < options.size();i++){
                        ExamInfo.Question.Option item =  options.get(i);
                        if(item.checked.equals("1")){
                            isCheck = true;
                        }
                    }

                    if(isCheck){
                        //提交后不能更改答案
                        mSelectionClickCallback.onCommitMulti(position);
                        holder.multi_commit_ok.setVisibility(View.GONE);
                    }else{
                        ToastUtils.showShort(context,"请先选择答案");
                    }
                }
            });
        }else{
            holder.multi_commit_ok.setVisibility(View.GONE);

        }
        //最后一页 显示提交试卷
        if(position == questions.size() -1 && question.isDone){
            // Shown only on the last page after its question is graded; since the current page is
            // rebuilt on each notifyDataSetChanged, it appears right after grading.
            holder.commit_exam.setVisibility(View.VISIBLE);
            holder.commit_exam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSelectionClickCallback.onCommitExam();
                }
            });
        }else{
            holder.commit_exam.setVisibility(View.GONE);
        }

        // destroyItem only detaches the view, so the same view object is added back for its index.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public class ViewHolder {
        ListViewForScrollView optionListView;
        TextView questionName,multi_commit_ok,commit_exam;
    }

    @Override
    public int getItemPosition(Object object) {
        // Only the current page answers POSITION_NONE, so notifyDataSetChanged re-instantiates
        // just that page with fresh colors and buttons; the context must be an ExamDoingActivity
        // for this cast.
        View viewpager_item_view = (View)object;//从tag取出当前的position
        int positon             = (int) viewpager_item_view.getTag();
        int given_position      = ((ExamDoingActivity)context).getCurrentPagerPosition();
        if(positon == given_position){
            return POSITION_NONE;
        }else{
            return POSITION_UNCHANGED;
        }
    }

    @Override
    public void onSelectionClick(int questionPos, int optionPos) {
        // Swaps the arguments into the activity's option-first, question-second order.
        if(mSelectionClickCallback != null )
                mSelectionClickCallback.onSelection(optionPos,questionPos);

    }
}
