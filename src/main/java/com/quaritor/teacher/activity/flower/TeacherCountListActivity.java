/*
 * Shows, for one chosen day, the teachers and the flowers each gave, with a date picker and a link
 * to one child's flower history. onCreate starts on today, attaches a TeacherCountAdapter over
 * redFlowers and asks the presenter for that day's counts; picking another date stores it, updates
 * the label and asks again. Received lists replace redFlowers in place and the adapter is
 * notified, with an empty result switching to the empty page. The detail link opens a contact
 * dialog whose chosen user goes to UIHelper.ShowFlowerList.
 */
package com.quaritor.teacher.activity.flower;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.dialog.contact.ContactSelectDialog;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Class: 教师红花日查看详情
 * Describe: 用于查询老师指定日是否发放小红花
 */
public class TeacherCountListActivity extends JMvpActivity<flowerPresenter> implements flowerView {
    private ListView listView;
    private ImageView back;
    private TeacherCountAdapter adapter;
    /**
     * Given to the adapter as the same instance, so it is cleared and refilled, never replaced.
     */
    private List<RedFlower> redFlowers = new ArrayList<>();
    /**
     * Selected day as "yyyy-MM-dd", the form sent to getTeacherFlowerCount.
     */
    private String date;
    private TextView date_text;
    private TextView deatil_text;
    /**
     * Picker state; selectedMonth is zero-based (0 to 11), as DatePicker and Calendar count
     * months.
     */
    public int selectedYear;
    public int selectedMonth;
    public int selectedDay;
    /**
     * The chosen user is opened in the flower list screen.
     */
    private ContactSelectDialog.ContactSingleUserListener SelsecBabyForFlower = new ContactSelectDialog.ContactSingleUserListener() {
        @Override
        public void onSelect(User user) {
            UIHelper.ShowFlowerList(getContext(), user);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_count_list);

        listView = findView(R.id.listView);
        back = findView(R.id.back_img);
        date_text = findView(R.id.date_text);
        deatil_text = findView(R.id.deatil_text);

        showContentPage();
        date = DateUtil.getTodayDate("yyyy-MM-dd");
        selectedYear = Integer.parseInt(DateUtil.getTodayDate("yyyy"));
        // "MM" is one-based text, so 1 is subtracted for the picker: "03" becomes 2.
        selectedMonth = Integer.parseInt(DateUtil.getTodayDate("MM")) - 1;
        selectedDay = Integer.parseInt(DateUtil.getTodayDate("dd"));

        date_text.setText(date + " ▼");
        adapter = new TeacherCountAdapter(getContext(), redFlowers);
        listView.setAdapter(adapter);

        getPresenter().getTeacherFlowerCount(date);

        // With the action bar hidden, back_img takes over finishing the activity.
        getSupportActionBar().hide();
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        date_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePickerDialog();
            }
        });


        deatil_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The values 4 and null are passed as they stand; the chosen user goes to
                // SelsecBabyForFlower.
                ContactSelectDialog.showSingleUserDialog(4, null, SelsecBabyForFlower).show(getContext());
            }
        });

    }

    @Override
    public void onSuccessGetTodayFlower(List<RedFlower> list) {
        redFlowers.clear();
        // An empty result shows the empty page; the adapter is notified either way so earlier rows
        // are dropped.
        if (list.size() > 0) {
            redFlowers.addAll(list);
            showContentPage();
        } else {
            showEmptyPage();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(String errorMessage) {
        // The date shown is already the new one: its counts are unknown, so the old day's go.
        redFlowers.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Method：showDatePickerDialog<br>
     * Description：设置日期选择器
     */
    public void showDatePickerDialog() {
        // Builds a new dialog on each call, opening the picker on the last selected date.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View layout = getLayoutInflater().inflate(R.layout.activity_datepicker_dialog, null);
        builder.setView(layout);
        DatePicker datePicker = (DatePicker) layout.findViewById(R.id.dpPicker);

        final AlertDialog dlg = builder.create();
        // The listener fires on the first change, so picking any date commits it, requests its
        // counts and closes the dialog without a confirm button.
        datePicker.init(selectedYear, selectedMonth, selectedDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // The picker's zero-based month goes straight into Calendar; formatting then pads
                // month and day, so month index 0, day 5 ends in "-01-05".
                calendar.set(year, monthOfYear, dayOfMonth);
                //更新日期
                selectedYear = year;
                selectedMonth = monthOfYear;
                selectedDay = dayOfMonth;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                date = dateFormat.format(calendar.getTime());
                String[] date_str = date.split("-");
                // Splitting and rejoining gives the same formatted date, with the arrow appended.
                date_text.setText(date_str[0] + "-" + date_str[1] + "-" + date_str[2] + " ▼");
                getPresenter().getTeacherFlowerCount(date);
                dlg.dismiss();
            }
        });

        dlg.show();

    }

    /**
     * The remaining flowerView callbacks are empty; this screen only handles the day list and
     * failures.
     */
    @Override
    public void onSuccessGetHistoryFlower(List<RedFlower> list) {
    }

    @Override
    public void onSuccessGetFolwerNum(RedFlower redFlower) {
    }

    @Override
    public void onSuccessGetAssessList(List<Assess> list) {
    }

    @Override
    public void onSuccessNewAssess(Assess assess) {
    }

    @Override
    public void onSuccessGetAssessReply(List<Reply> list) {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onSuccessGetAssess(Assess assess) {
    }

    @Override
    protected flowerPresenter createPresenter() {
        return new flowerPresenter(this);
    }
}
