/*
 * Shows one question's options as tappable text rows and styles each from the live question data.
 * Before the question is done a checked option gets the checked style; after, the colors show the
 * outcome. Taps only report the question position and option index through the static callback.
 * The adapter never changes checked itself; the activity toggles the flag and triggers the redraw.
 */
package com.quaritor.teacher.activity.live.exam;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.ExamInfo;

import java.util.List;

public class OptionAdapter extends BaseAdapter {
    Context context;
    ExamInfo.Question question;
    List<ExamInfo.Question.Option> options;
    int questionPos;

    /**
     * Static, so one callback serves every instance; ExamPagerAdapter reassigns it for each page
     * it builds.
     */
    public static SelectionClickCallback mSelectionClickCallback;
    public interface SelectionClickCallback {
        void onSelectionClick(int questionPos, int optionPos);
    }
    /**
     * Keeps the question itself, so isDone and each checked flag are read fresh on every getView.
     */
    public OptionAdapter(Context context, int postion,ExamInfo.Question question) {
        this.context = context;
        this.options = question.options;
        this.question = question;
        this.questionPos = postion;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int i) {
        return options.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int podtion, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A recycled row keeps its holder in the tag, so only new rows are inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_of_exam_option, null);
            viewHolder.optionView = (TextView) convertView.findViewById(R.id.selection_A);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ExamInfo.Question.Option option = options.get(podtion);
        if (option != null) {
            viewHolder.optionView.setText(option.name);
            // Once done, a correct answer is tested first and always gets the right style whether
            // or not it was chosen; only a checked non-answer gets the error style.
            if(question.isDone){
                //正确答案
                if(option.is_answer.equals("1")){
                    viewHolder.optionView.setTextColor(Color.WHITE);
                    viewHolder.optionView.setBackground(context.getResources().getDrawable(R.drawable.exam_bg_right_shape));
                }
                //被选中的是不正确
                else if(option.checked.equals("1")){
                    viewHolder.optionView.setTextColor(Color.WHITE);
                    viewHolder.optionView.setBackground(context.getResources().getDrawable(R.drawable.exam_bg_error_shape));

                }//未被选中
                else{
                    viewHolder.optionView.setTextColor(Color.parseColor("#2F2F2F"));
                    viewHolder.optionView.setBackground(context.getResources().getDrawable(R.drawable.exam_bg_default_shape));
                }


            }else{
                //被选中
                if(option.checked.equals("1")){
                    viewHolder.optionView.setTextColor(Color.WHITE);
                    viewHolder.optionView.setBackground(context.getResources().getDrawable(R.drawable.exam_bg_checked_shape));
                }//默认
                else{
                    viewHolder.optionView.setTextColor(Color.parseColor("#2F2F2F"));
                    viewHolder.optionView.setBackground(context.getResources().getDrawable(R.drawable.exam_bg_default_shape));
                }

            }

            // The listener is set on every call because a recycled row may carry one bound to
            // another index.
            viewHolder.optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isDone is read at click time, so a graded question ignores further taps.
                    if(!question.isDone){
                        if (mSelectionClickCallback != null )
                            mSelectionClickCallback.onSelectionClick(questionPos, podtion);
                    }
                }
            });
        }
        return convertView;
    }

    class ViewHolder {
        TextView optionView;

    }

}
