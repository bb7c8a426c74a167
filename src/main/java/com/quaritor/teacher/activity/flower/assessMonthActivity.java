/*
 * Lists month assessments (type 0) for one child, a page at a time, and opens the detail screen
 * for a tapped entry. The list reloads from page 1 in onResume, so it refreshes each time the
 * screen comes back into view. Pulls from either end reset or advance page before asking the
 * presenter. onSuccessGetAssessList and onFailed share the page counter: the first decides whether
 * to clear the list, and the second rolls back a failed load-more. Only a logged-in user whose
 * role is teacher sees the send button.
 */
package com.quaritor.teacher.activity.flower;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.net.modal.User;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class assessMonthActivity extends JMvpActivity<flowerPresenter> implements flowerView{
    private AutoRefreshListView listView;
    private int page = 1;
    private assessAdapter adapter;
    private List<Assess> assessList = new ArrayList<>();
    private int babyId;
    private Button send_assess;
    @Override
    protected flowerPresenter createPresenter() {
        return new flowerPresenter(this);
    }
    /**
     * onCreate has already run, so babyId is set; onResume also runs when returning from the
     * new-assessment or detail screen.
     */
    @Override
    protected void onResume() {
        super.onResume();

        page = 1;
        getPresenter().getAssessList(page,babyId,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_month);
        listView = (AutoRefreshListView)findViewById(R.id.listView);
        showContentPage();


        adapter = new assessAdapter(getContext(),assessList);
        listView.setAdapter(adapter);
        listView.setMode(AutoRefreshListView.Mode.BOTH);

        send_assess = (Button)findViewById(R.id.send_assess);
        send_assess.setText("发送月评价");

        // Defaults to 0 when the intent carries no babyId.
        babyId= getIntent().getIntExtra("babyId",0);


        User user = HttpCache.getInstance().getLoginUser();
        if(user.role.equals("teacher")) {
            send_assess.setVisibility(View.VISIBLE);
        }else{
            send_assess.setVisibility(View.GONE);
        }
        send_assess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 0 selects a month assessment, matching the type passed to getAssessList.
                UIHelper.ShowNewAssess(getContext(),0,babyId);
            }
        });

        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                page =1 ;
                getPresenter().getAssessList(page,babyId,0);
            }
            @Override
            public void onRefreshFromEnd() {
                page++;
                getPresenter().getAssessList(page,babyId,0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the record by position, since every row id is 0.
                Assess assess = (Assess) adapterView.getAdapter().getItem(i);
                UIHelper.ShowAssessDeatil(getContext(),assess);
            }
        });


    }
    @Override
    public void onSuccessNewAssess(Assess newAssess) {

        // With id 0 nothing is shown and the screen stays open. Otherwise, passed equal to 1 picks
        // the points toast and any other value picks the awaiting-approval toast, and then the
        // screen closes.
        if(newAssess.id !=0){
            if(newAssess.passed ==1){
                UIHelper.ToastMessage(getContext(),"发送成功，积分+1");
            }else{
                UIHelper.ToastMessage(getContext(),"发送成功，请等待园长审核");
            }
            finish();
        }
    }
    @Override
    public void onSuccessGetAssessList(List<Assess> newAssessList) {
        listView.onRefreshComplete();
        // Page 1 replaces the whole list; later pages are appended.
        if(page ==1){
            assessList.clear();
        }
        assessList.addAll(newAssessList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(),errorMessage);
        listView.onRefreshComplete();
        // Undoes the increment from onRefreshFromEnd: if loading page 3 fails, page drops to 2 and
        // the next pull asks for 3 again.
        if (page > 1) {
            page--;
        }
    }
    @Override
    public void onSuccessGetAssess(Assess assess){

    }
    @Override
    public void onSuccessGetAssessReply(List<Reply> replies){

    }

    @Override
    public void onSuccessGetTodayFlower(List<RedFlower> flowerList) {

    }

    @Override
    public void onSuccessGetFolwerNum(RedFlower flowerNum) {

    }


    @Override
    public void onSuccessGetHistoryFlower(List<RedFlower> flowerList) {

    }
}
