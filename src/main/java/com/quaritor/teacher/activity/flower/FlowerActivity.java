/*
 * Shows one child's flowers for a month as a fixed grid of 31 day cells, with a total count and a
 * year and month picker. onCreate reads the child from the intent extra "baby", asks the presenter
 * for the month's flowers and for the total, and builds the date dialog once; later month choices
 * reuse the same presenter call. A month list that reaches onSuccessGetTodayFlower replaces
 * redFlowers, resets every cell with initLayout and refills them with updateLayout. Cells are
 * found by resource names such as "layout_" plus the day number, and each filled cell carries its
 * RedFlower as a tag so a tap opens the detail dialog.
 */
package com.quaritor.teacher.activity.flower;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Class：家长红花查看详情
 */
public class FlowerActivity extends JMvpActivity<flowerPresenter> implements flowerView {
    /**
     * The child being shown; its name is the title and its logicId goes into every presenter
     * request.
     */
    private User baby;
    private Typeface typeface;
    private List<RedFlower> redFlowers = new ArrayList<>();
    /**
     * Zero-based position in redFlowers of the entry dated today; only updateLayout sets it, and
     * it marks where the cells after today begin.
     */
    private int todayIndex;
    /**
     * Month on display as "yyyy-MM"; updateLayout compares it with the current month to decide
     * whether the cells after today are blanked.
     */
    private String date;
    private TextView flower_allCount;
    private TextView dateText;
    private Spinner year_spinner, month_spinner;
    private ArrayAdapter<String> adapter;
    private List<String> listYear = new ArrayList<>();
    private List<String> listMonth = new ArrayList<>();
    /**
     * Current year and month packed as year * 1000 + month; the dialog packs the chosen values the
     * same way so a plain integer comparison refuses future months.
     */
    private int currentYearMonth;
    /**
     * Built once in initSpinner and shown again on each tap of the date view, so the spinners keep
     * the last chosen year and month.
     */
    private AlertDialog dateDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flower);
        showContentPage();

        this.baby = (User) getIntent().getSerializableExtra("baby");
        typeface = Typeface.createFromAsset(getAssets(), "fzszjw.ttf");
        dateText = findView(R.id.flower_date_text);
        flower_allCount = findView(R.id.flower_allCount);
        date = DateUtil.getTodayDate("yyyy-MM");
        dateText.setText(date);
        setTitle(baby.name);
        // The month grid is drawn only when onSuccessGetTodayFlower receives a list, and the total
        // only in onSuccessGetFolwerNum.
        getPresenter().getMonthFlower(baby.logicId, DateUtil.getTodayDate());
        getPresenter().getFlowerNum(baby.logicId);
        // initSpinner creates dateDialog, which the click handler below shows.
        initSpinner();

        findView(R.id.flower_date_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.show();
            }
        });
    }

    @Override
    public void onSuccessGetTodayFlower(List<RedFlower> list) {
        // Clearing and refilling keeps the same list instance; initLayout runs first so that a
        // highlight or no-count view left from the previous month is reset before the new entries
        // are applied.
        redFlowers.clear();
        redFlowers.addAll(list);
        initLayout();
        updateLayout();
    }

    /**
     * Returns all 31 day cells to their plain look: checked colours and background, count and date
     * shown, and the no-count view hidden. Whole-cell visibility and click listeners are left to
     * updateLayout.
     */
    private void initLayout() {
        // Runs from 1 to 31 because the layout names its cells from 1, so each of these ids must
        // exist.
        for (int i = 1; i < 32; i++) {
            TextView countText = findView(findID("flower_count_" + i));
            TextView dayDateText = findView(findID("flower_date_" + i));
            countText.setTextColor(getResources().getColorStateList(R.color.flower_count_check));
            countText.setTypeface(typeface);
            dayDateText.setTextColor(getResources().getColorStateList(R.color.flower_date_check));
            View viewLayout = findView(findID("layout_" + i));
            viewLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.flower_bg_check));
            countText.setVisibility(View.VISIBLE);
            dayDateText.setVisibility(View.VISIBLE);
            findView(findID("flower_date_nocount_" + i)).setVisibility(View.GONE);
        }
    }

    /**
     * Entry i of redFlowers goes into cell i + 1: the entry's position in the list, not its date,
     * picks the cell.
     */
    private void updateLayout() {
        for (int i = 0; i < redFlowers.size(); i++) {
            TextView countText = findView(findID("flower_count_" + (i + 1)));
            // Concatenating with "" passes text, so setText does not treat the count as a resource
            // id.
            countText.setText("" + redFlowers.get(i).flower_count);
            countText.setTypeface(typeface);
            View viewLayout = findView(findID("layout_" + (i + 1)));
            // Only an entry dated exactly today gets white text on the main colour and sets
            // todayIndex; when no entry matches, todayIndex keeps its earlier value.
            if (DateUtil.getTodayDate().equals(redFlowers.get(i).date)) {
                todayIndex = i;
                TextView dayDateText = findView(findID("flower_date_" + (i + 1)));
                ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.white);
                dayDateText.setTextColor(csl);
                countText.setTextColor(csl);
                viewLayout.setBackgroundDrawable(getResources().getDrawable(R.color.main_color));
            }
            // The tag hands the entry to the shared listener, which opens showDialog for it.
            viewLayout.setTag(redFlowers.get(i));
            viewLayout.setOnClickListener(listener);
            viewLayout.setVisibility(View.VISIBLE);
        }
        // Only for the current month: cells after today's show the no-count view instead of count
        // and date, and lose their click listener. With 30 entries and today at index 9, cells 11
        // to 30 are changed this way.
        if (DateUtil.getTodayDate("yyyy-MM").equals(date)) {
            for (int i = todayIndex + 1; i < redFlowers.size(); i++) {
                findView(findID("flower_count_" + (i + 1))).setVisibility(View.GONE);
                findView(findID("flower_date_" + (i + 1))).setVisibility(View.GONE);
                findView(findID("flower_date_nocount_" + (i + 1))).setVisibility(View.VISIBLE);
                findView(findID("layout_" + (i + 1))).setOnClickListener(null);
            }
        }
        // Cells past the list length become INVISIBLE rather than GONE, so they keep their place
        // in the grid; a 28-entry month hides cells 29 to 31.
        for (int i = redFlowers.size(); i < 31; i++) {
            findView(findID("layout_" + (i + 1))).setVisibility(View.INVISIBLE);
        }
        // The bottom line is shown whenever at least one of the 31 cells is unused, that is for
        // lists of 30 or fewer entries.
        if (redFlowers.size() <= 30) {
            findView(R.id.bottom_line).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.bottom_line).setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a view id from its resource name in this app's package; getIdentifier returns 0
     * when the name does not exist.
     */
    private int findID(String id) {
        return getResources().getIdentifier(id, "id", getPackageName());
    }

    @Override
    public void onFailed(String errorMessage) {

    }

    @Override
    public void onSuccessGetHistoryFlower(List<RedFlower> list) {

    }

    @Override
    public void onSuccessGetFolwerNum(RedFlower redFlower) {
        flower_allCount.setText("总花数   " + redFlower.flower_count);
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


    /**
     * Shared by all tappable day cells; updateLayout sets each cell's tag and removes this
     * listener from cells after today.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RedFlower redFlower = (RedFlower) v.getTag();
            showDialog(redFlower);
        }
    };

    /**
     * Returns the index of the current year (type "year") or the current month (any other type) in
     * the spinner lists, or 0 if absent; month "03" gives index 2 in listMonth.
     */
    private int getIndex(String type) {
        String[] yearMonth = DateUtil.getTodayDate("yyyy-MM").split("-");
        String year = yearMonth[0];
        String month = yearMonth[1];

        if ("year".equals(type)) {
            for (int i = 0; i < listYear.size(); i++) {
                if (listYear.get(i).equals(year)) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < listMonth.size(); i++) {
                if (listMonth.get(i).equals(month)) {
                    return i;
                }
            }
        }

        return 0;
    }

    private void initSpinner() {
        String[] yearMonth = DateUtil.getTodayDate("yyyy-MM").split("-");

        int year = Integer.parseInt(yearMonth[0]);
        int month = Integer.parseInt(yearMonth[1]);
        // Month 12 of one year packs to year * 1000 + 12, which stays below (year + 1) * 1000 + 1,
        // so the packed values keep calendar order.
        currentYearMonth = year * 1000 + month;
        // Years run from the current one down to 2001, newest first, so index 0 is this year.
        for (int i = year; i > 2000; i--) {
            listYear.add(i + "");
        }

        // Months are zero-padded "01" to "12" so they match the "MM" part of today's date in
        // getIndex and form a "yyyy-MM" string for the presenter.
        for (int i = 1; i < 13; i++) {
            if (i < 10) {
                listMonth.add("0" + i);
            } else {
                listMonth.add(i + "");
            }
        }
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.teacher_assess_date_dialog, null);
        year_spinner = (Spinner) view.findViewById(R.id.year_spinner);
        month_spinner = (Spinner) view.findViewById(R.id.month_spinner);
        // The same field holds both adapters in turn; after this method it refers to the month
        // adapter.
        adapter = new ArrayAdapter<String>(this, R.layout.flower_date_spinner, listYear);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        year_spinner.setAdapter(adapter);
        adapter = new ArrayAdapter<String>(this, R.layout.flower_date_spinner, listMonth);
        month_spinner.setAdapter(adapter);
        month_spinner.setGravity(Gravity.CENTER);

        year_spinner.setSelection(getIndex("year"));
        month_spinner.setSelection(getIndex("month"));
        dateDialog = new AlertDialog.Builder(getContext()).setTitle("选择要查询的日期").setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Appending "000" to the year text and parsing gives year * 1000, so year + month
                // packs the same way as currentYearMonth.
                int year = Integer.parseInt(year_spinner.getSelectedItem().toString() + "000");
                int month = Integer.parseInt(month_spinner.getSelectedItem().toString());
                Log.e("test", year + month + "@@@@" + currentYearMonth);
                // The current month itself is accepted; any later month is refused with a toast
                // and date stays unchanged.
                if (year + month <= currentYearMonth) {
                    date = year_spinner.getSelectedItem().toString() + "-" + month_spinner.getSelectedItem().toString();
                    dateText.setText(date);
                    getPresenter().getMonthFlower(baby.logicId, date);
                } else {
                    UIHelper.ToastMessage(getContext(), "您选择的日期不能大于当前日期，请重新选择");
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();

    }

    /**
     * Builds a fresh detail dialog on each tap with the child's name, the day and the count.
     * redFlower.date needs at least three parts split by "-", since parts 1 and 2 are shown as
     * month and day.
     */
    public void showDialog(RedFlower redFlower) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View layout = getLayoutInflater().inflate(R.layout.activity_flower_dialog, null);
        builder.setView(layout);

        Button button = (Button) layout.findViewById(R.id.btn_check);
        TextView name_text = (TextView) layout.findViewById(R.id.name_text);
        TextView info_date = (TextView) layout.findViewById(R.id.info_date);
        TextView flower_count = (TextView) layout.findViewById(R.id.flower_count);

        name_text.setText("【" + baby.name + "】");
        String[] dateTemp = redFlower.date.split("-");
        info_date.setText("在" + dateTemp[1] + "月" + dateTemp[2] + "日获得小红花");
        flower_count.setText(redFlower.flower_count + "");

        final AlertDialog dlg = builder.create();

        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        // The background is set on the created dialog's window before show, replacing the default
        // dialog frame.
        dlg.getWindow().setBackgroundDrawableResource(R.drawable.flower_deatle_dialog_bj);
        dlg.show();

    }

}
