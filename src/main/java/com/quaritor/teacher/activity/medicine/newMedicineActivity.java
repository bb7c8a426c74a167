/*
 * Collects a medicine entry's content and a date-time, then submits both through
 * medicinePresenter.createMedicine from an options menu item. Tapping medicine_value opens a date
 * dialog whose choice rewrites time_text and then opens a time dialog that appends the time, so
 * the two dialogs run in that order. Today's date and time, parsed at creation, seed both dialogs,
 * the initial text and the fallback time. On success the screen shows a toast and closes; a
 * failure shows the error message.
 */
package com.quaritor.teacher.activity.medicine;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Medicine;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import java.util.List;

public class newMedicineActivity extends JMvpActivity<medicinePresenter> implements medicineView {
    private EditText content_text;
    private TextView time_text;
    private DatePickerDialog dateDialog;
    private TimePickerDialog timeDialog;
    private View medicine_value;
    private int todayYear;
    private int todayMonth;
    private int todayDay;
    private int todayHoure;
    private int todayMinute;

    @Override
    protected medicinePresenter createPresenter() {
        return new medicinePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_medicine);
        showContentPage();
        content_text = (EditText) findViewById(R.id.content_text);
        medicine_value = findViewById(R.id.medicine_value);
        time_text = (TextView) findViewById(R.id.time_text);
        // Expects a year-month-day string split on '-', with the month counted from 1.
        String[] arrayDate = DateUtil.getTodayDate().split("-");
        todayYear = Integer.parseInt(arrayDate[0]);
        todayMonth = Integer.parseInt(arrayDate[1]);
        todayDay = Integer.parseInt(arrayDate[2]);
        dateDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                time_text.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                // setText has already cleared the earlier timestamp, so the time appended next
                // follows only the new date.
                timeDialog.show();
            }
        }, todayYear, todayMonth - 1, todayDay);
        medicine_value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.show();
            }
        });
        String[] arrayTime = DateUtil.getTodayTime().split("-");
        todayHoure = Integer.parseInt(arrayTime[0]);
        todayMinute = Integer.parseInt(arrayTime[1]);
        timeDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Pads one-digit minutes: hour 9 and minute 5 append "  9:05:00". The hour is not
                // padded, and two spaces separate it from the date.
                if (minute < 10) {
                    time_text.append("  " + hourOfDay + ":0" + minute + ":00");

                } else {
                    time_text.append("  " + hourOfDay + ":" + minute + ":00");
                }
            }
        }, todayHoure, todayMinute, false);
        // This initial text uses one space and no minute padding, so minute 5 shows as ":5:00".
        time_text.setText(todayYear + "-" + todayMonth + "-" + todayDay + " " + todayHoure
                + ":" + todayMinute + ":00");
    }

    private void sendMedicine() {
        String content = content_text.getText().toString();
        String time = time_text.getText().toString();
        // The fallback rebuilds the same format as the initial text.
        if (time.length() <= 0) {
            time = todayYear + "-" + todayMonth + "-" + todayDay + " " + todayHoure
                    + ":" + todayMinute + ":00";
        }
        if (content.length() <= 0) {
            UIHelper.ToastMessage(getContext(), "喂药内容不能为空");
        } else {
            // The time string about to be sent is shown as a toast before the request goes out.
            UIHelper.ToastMessage(getContext(), time);
            getPresenter().createMedicine(content, time);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.new_dynamic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.menu_new_dynamic_post:
                sendMedicine();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onSuccessGetGread(List<Grade> list) {

    }

    @Override
    public void onSuccess(List<Medicine> list) {

    }

    @Override
    public void onSuccessMedicine() {
        UIHelper.ToastMessage(getContext(), "创建喂药成功");
        this.finish();
    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(), errorMessage);
    }
}
