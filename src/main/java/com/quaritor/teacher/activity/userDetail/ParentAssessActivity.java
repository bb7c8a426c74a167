/*
 * Shows parents' ratings of the teacher for the date passed in the intent: the presenter loads an
 * assessment summary, and its average and three rate sums fill four text views. Failures are shown
 * as a toast; the assessment-list and tag callbacks are not used here.
 */
package com.quaritor.teacher.activity.userDetail;

import android.os.Bundle;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.TeacherAssess;
import com.quaritor.android.net.modal.TeacherNewAssess;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.List;

/**
 * 家长评价
 */
public class ParentAssessActivity extends JMvpActivity<TeacherAssessPresenter> implements TeacherAssessView{

    private TextView rate_avg,rate1_sum,rate2_sum,rate3_sum;

    /**
     * Intent extra "date", passed unchanged to the presenter.
     */
    private String date;


    @Override
    protected TeacherAssessPresenter createPresenter() {
        return new TeacherAssessPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_assess);

        showContentPage();

        rate_avg = (TextView)findViewById(R.id.rate_avg);
        rate1_sum = (TextView)findViewById(R.id.rate1_sum);
        rate2_sum = (TextView)findViewById(R.id.rate2_sum);
        rate3_sum = (TextView)findViewById(R.id.rate3_sum);
        date = getIntent().getStringExtra("date");
        getPresenter().getPatentAssess(date);

    }

    @Override
    public void onSuccess(TeacherAssess teacherAssess) {
        // Concatenating with "" turns the numeric fields into text for setText.
        rate_avg.setText(""+teacherAssess.rate_avg);
        rate1_sum.setText(""+teacherAssess.rate1_sum);
        rate2_sum.setText(""+teacherAssess.rate2_sum);
        rate3_sum.setText(""+teacherAssess.rate3_sum);

    }

    /**
     * Required by TeacherAssessView; this screen only uses the summary.
     */
    @Override
    public void onSuccessAssess(List<TeacherNewAssess> teacherNewAssesses) {

    }

    @Override
    public void onSuccessTags(List<String> tags) {

    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(),errorMessage);
    }
}
