/*
 * Review screen for assessments awaiting approval, split into a monthly list and a yearly list
 * that share one presenter. Tab clicks call viewswitch, which animates one list in and the other
 * out and fetches page 1 of the shown list only while that list is still empty. Pull-to-refresh
 * listeners request pages through the presenter, and results come back through the checkView
 * callbacks below; each page that loads is appended and advances that list's page counter. Pass
 * and delete go through a confirm dialog and store the target id in rate_id, and onSuccess then
 * removes that id from whichever list isMonth selects.
 */
package com.quaritor.teacher.activity.check;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.dialog.DialogMaker;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CheckAssessActivity extends JMvpActivity<checkPresenter> implements checkView,View.OnClickListener {

    /**
     * Tab selector for viewswitch: MONTH shows the monthly list and YEAR the yearly one.
     */
    private enum TYPE {MONTH, YEAR}


    private View Lb_Month_btn;
    private View lb_year_btn;

    private AutoRefreshListView MonthListView;
    private AutoRefreshListView YearListView;
    private Animation MshowAnim;
    private Animation MhideAnim;

    private List<Assess> yearList;
    private List<Assess> monthList;
    private CheckAssessListAdapter yearAdapter;
    private CheckAssessListAdapter monthAdapter;

    /**
     * Id of the assessment last confirmed for pass or delete. onSuccess searches the current tab's
     * list for it, so only the most recent confirmed action is tracked.
     */
    private int rate_id;
    /**
     * True only after the month tab is clicked. It starts false, so a success that arrives before
     * any tab click is applied to the yearly list.
     */
    private boolean isMonth=false;

    /**
     * Next page to request for each list. It starts at 1 and is incremented in the success
     * callback: after page 1 loads the value is 2, so a refresh from the end asks for page 2.
     */
    private int yearpage=1;
    private int monthpage=1;

    /**
     * The presenter receives this activity as its checkView, so every network result returns to
     * the callbacks in this class.
     */
    @Override
    protected checkPresenter createPresenter() {
        return new checkPresenter(this);
    }

    /**
     * A refresh from the start empties the list and resets the counter before asking for page 1,
     * so the appended result replaces the old rows instead of following them.
     */
    private AutoRefreshListView.OnRefreshListener yearListener = new AutoRefreshListView.OnRefreshListener() {
        @Override
        public void onRefreshFromStart() {
            yearList.clear();
            yearAdapter.notifyDataSetChanged();
            yearpage=1;
            getPresenter().getCheckAssessYear(yearpage);
        }

        @Override
        public void onRefreshFromEnd() {
            // There is no increment here, because onSuccessGetAssessYear has already advanced
            // yearpage to the next unloaded page.
            getPresenter().getCheckAssessYear(yearpage);
        }
    };
    private AutoRefreshListView.OnRefreshListener MonthListener = new AutoRefreshListView.OnRefreshListener() {
        @Override
        public void onRefreshFromStart() {
            monthList.clear();
            monthAdapter.notifyDataSetChanged();
            monthpage=1;
            getPresenter().getCheckAssessMonth(monthpage);
            Log.e("check","refresh");
        }

        @Override
        public void onRefreshFromEnd() {
            getPresenter().getCheckAssessMonth(monthpage);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_assess);
        showContentPage();
        Lb_Month_btn=findViewById(R.id.Lb_Month_btn);
        lb_year_btn=findViewById(R.id.Lb_Year_btn);

        MonthListView= (AutoRefreshListView) findViewById(R.id.check_Month_listView);
        YearListView= (AutoRefreshListView) findViewById(R.id.check_Year_listview);

        // Both lists start in START mode. A loaded page of exactly ten rows switches a list to
        // BOTH in its success callback.
        MonthListView.setMode(AutoRefreshListView.Mode.START);
        YearListView.setMode(AutoRefreshListView.Mode.START);

        MonthListView.setOnRefreshListener(MonthListener);
        YearListView.setOnRefreshListener(yearListener);


        Lb_Month_btn.setOnClickListener(this);
        lb_year_btn.setOnClickListener(this);

        // Each adapter keeps a reference to its list, so the add, clear and remove calls in this
        // class show up on screen only after notifyDataSetChanged.
        monthList=new ArrayList<>();
        yearList=new ArrayList<>();
        monthAdapter=new CheckAssessListAdapter(CheckAssessActivity.this,monthList);
        yearAdapter=new CheckAssessListAdapter(CheckAssessActivity.this,yearList);

        monthAdapter.setListener(new CheckAssessListAdapter.CheckAssessListener() {
            @Override
            public void onView(Assess assess) {

            }

            @Override
            public void onPass(final int assessId) {
                // The request is sent only from the dialog's confirm button. rate_id is set just
                // before the request so that onSuccess can find the row to remove.
                AlertDialog alertDialog =  DialogMaker.createConfirmDialog(getContext(),"确定审核通过？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rate_id=assessId;
                        getPresenter().passAssess(assessId);
                    }
                });
                alertDialog.show();
            }

            @Override
            public void onDelete(final int assessId) {
                AlertDialog alertDialog =  DialogMaker.createConfirmDialog(getContext(),"删除后将无法查看评价，确定删除吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rate_id=assessId;
                        getPresenter().deleteAssess(assessId);
                    }
                });
                alertDialog.show();
            }
        });

        // Pass and delete work as they do for the month adapter. Both adapters write the same
        // rate_id, so the list a row is removed from depends on isMonth, not on which adapter
        // raised the action.
        yearAdapter.setListener(new CheckAssessListAdapter.CheckAssessListener() {
            @Override
            public void onView(Assess assess) {


            }

            @Override
            public void onPass(final int assessId) {
                AlertDialog alertDialog =  DialogMaker.createConfirmDialog(getContext(),"确定审核通过？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rate_id=assessId;
                        getPresenter().passAssess(assessId);
                    }
                });
                alertDialog.show();
            }

            @Override
            public void onDelete(final int assessId) {
                AlertDialog alertDialog =  DialogMaker.createConfirmDialog(getContext(),"删除后将无法查看评价，确定删除吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        rate_id=assessId;
                        getPresenter().deleteAssess(assessId);
                    }
                });
                alertDialog.show();
            }
        });
        MonthListView.setAdapter(monthAdapter);
        YearListView.setAdapter(yearAdapter);
        // The show and hide animations are loaded once and reused by viewswitch for both lists and
        // the year button.
        MshowAnim= AnimationUtils.loadAnimation(CheckAssessActivity.this,R.anim.slide_in_down);
        MhideAnim=AnimationUtils.loadAnimation(CheckAssessActivity.this,R.anim.slide_out_up);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.Lb_Month_btn:
                // isMonth is set before switching, so later pass or delete results are applied to
                // the list now on screen.
                isMonth=true;
                viewswitch(TYPE.MONTH);
                break;
            case R.id.Lb_Year_btn:
                isMonth=false;
                viewswitch(TYPE.YEAR);
                break;
        }
    }

    public void viewswitch(TYPE type)
    {

        switch (type)
        {
            case MONTH:
                YearListView.startAnimation(MhideAnim);
                YearListView.setVisibility(View.GONE);
                lb_year_btn.startAnimation(MshowAnim);
                MonthListView.startAnimation(MshowAnim);
                MonthListView.setVisibility(View.VISIBLE);
                // The fetch runs only when the list is empty, so switching back to a tab keeps its
                // loaded pages. The literal page 1 matches the starting monthpage of 1.
                if (monthList.isEmpty())
                {
                    getPresenter().getCheckAssessMonth(1);
                }
                break;
            case YEAR:
                MonthListView.startAnimation(MhideAnim);
                MonthListView.setVisibility(View.GONE);
                lb_year_btn.startAnimation(MhideAnim);
                YearListView.startAnimation(MshowAnim);
                YearListView.setVisibility(View.VISIBLE);
                if (yearList.isEmpty())
                {
                    getPresenter().getCheckAssessYear(1);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSuccess() {
        UIHelper.ToastMessage(getContext(),"操作成功");
        // Removes the first row whose id equals rate_id and stops. If no row matches, nothing is
        // removed, but the adapter is still refreshed.
        if (isMonth)
        {
            for (int i=0;i<monthList.size();i++)
                if (monthList.get(i).id==rate_id)
                {
                    monthList.remove(i);
                    break;
                }
            monthAdapter.notifyDataSetChanged();

        }else
        {
            for (int i=0;i<yearList.size();i++)
                if (yearList.get(i).id==rate_id)
                {
                    yearList.remove(i);
                    break;
                }
            yearAdapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onSuccessGetAssessMonth(List<Assess> assesses) {
        // The counter is advanced here, so the next refresh from the end requests the following
        // page.
        monthpage+=1;
        Log.e("check","GetAssessMonth"+assesses.size());
        MonthListView.onRefreshComplete();
        monthList.addAll(assesses);
        // A full page of ten rows is taken to mean more may follow, so the list gets BOTH mode;
        // any shorter page, including an empty one, leaves only START. Example: 10 rows gives
        // BOTH, and 7 rows gives START.
        MonthListView.setMode(assesses.size()==10? AutoRefreshListView.Mode.BOTH:AutoRefreshListView.Mode.START);
        monthAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessGetAssessYear(List<Assess> assesses) {
        yearpage+=1;
        YearListView.onRefreshComplete();
        yearList.addAll(assesses);
        YearListView.setMode(assesses.size()==10?AutoRefreshListView.Mode.BOTH:AutoRefreshListView.Mode.START);
        yearAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessGetDynamic(List<Dynamic> dynamics) {

    }

    @Override
    public void onFailed(String errorMessage) {
        // Both lists end their refresh indicator because the callback does not say which request
        // failed. The page counters stay as they are, so a retry asks for the same page.
        MonthListView.onRefreshComplete();
        YearListView.onRefreshComplete();
        UIHelper.ToastMessage(getContext(),errorMessage);
    }
}
