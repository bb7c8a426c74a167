/*
 * Shows one assessment with its paged list of replies, and lets the user add points, reply, or
 * delete either the assessment or a reply. The assessment arrives whole in the intent or, failing
 * that, is fetched by id. initInfo runs only once the assessment is present, and it wires the
 * header views, the reply list and its refresh callbacks. Reply pages arrive in
 * onSuccessGetAssessReply, which replaces or extends the shared replyList depending on page. A
 * plain success posts ReAssess, which this same activity receives and answers by recreating itself
 * with only the id, so the data is loaded fresh.
 */
package com.quaritor.teacher.activity.flower;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.common.dialog.PointDialog;
import com.quaritor.android.common.dialog.UtilDialog;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.RedFlower;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.event.ReAssess;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class assessDeatilActivity extends JMvpActivity<flowerPresenter> implements flowerView{
    private AutoRefreshListView listView;
    /**
     * Owned here and shared by reference with the adapter; it is only changed in
     * onSuccessGetAssessReply, just before notifyDataSetChanged.
     */
    private List<Reply>         replyList = new ArrayList<>();
    private assessReplyAdapter adapter;
    /**
     * Page of replies last requested; 1 means the list is rebuilt from scratch when the result
     * arrives.
     */
    private int page = 1;
    private TextView name_text;
    private TextView content_text;
    private TextView item_assess_time;
    private TextView item_assess_score;
    private TextView item_assess_reply;
    private ImageView item_assess_like;
    private TextView item_assess_delete;
    private Assess assess;
    private int assessId;

    @Override
    protected flowerPresenter createPresenter() {
        return new flowerPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_deatil);
        showContentPage();
        // Registered here and unregistered in onDestroy, so each instance, including the one built
        // by recreate, subscribes once.
        EventBus.getDefault().register(this);

        assess      = (Assess)getIntent().getSerializableExtra("assess");

        listView = (AutoRefreshListView)findViewById(R.id.listView);
        adapter = new assessReplyAdapter(getContext(),replyList);
        listView.setAdapter(adapter);
        listView.setMode(AutoRefreshListView.Mode.BOTH);

        // Without the extra, the id is read (0 if absent) and the header stays unfilled until
        // onSuccessGetAssess supplies the record and calls initInfo.
        if(assess !=null){
            initInfo();
        }else{
            assessId = getIntent().getIntExtra("assessId",0);
            getPresenter().getAssess(assessId);
        }

    }
    /**
     * Needs assess to be non-null: every listener and header line below reads its fields, and this
     * method sends the first reply request.
     */
    private void initInfo(){
        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                page =1;
                getPresenter().getAssessReply(page,assess.id);
            }

            @Override
            public void onRefreshFromEnd() {
                page++;
                getPresenter().getAssessReply(page,assess.id);
            }
        });

        adapter.setListener(new assessReplyAdapter.assessReplyAdapterListener() {
            @Override
            public void addScore(final Reply item) {
                PointDialog.PointDialog(getContext(), new PointDialog.PointDialogListener() {
                    @Override
                    public void onPointSelected(int point) {
                        getPresenter().addReplyScore(item.id,point);
                    }
                }).show();
            }

            @Override
            public void addReply(final Reply item) {
                // Passes the tapped reply's id, so the new reply refers to it; the header reply
                // button passes 0 instead.
                UIHelper.ShowNewAssessReply(getContext(),assess.id,item.id);

            }

            @Override
            public void longClick(final Reply item) {
                UtilDialog.easyDialog(getContext(), "是否要删除该内容", new UtilDialog.UtilDialogListener() {
                    @Override
                    public void onClick() {
                        getPresenter().deleteReply(item.id);
                    }
                }).create().show();
            }
        });

        name_text          = (TextView)findViewById(R.id.name_text);
        content_text       = (TextView)findViewById(R.id.content_text);
        item_assess_time   = (TextView)findViewById(R.id.item_assess_time);
        item_assess_score  = (TextView)findViewById(R.id.item_assess_score);
        item_assess_reply  = (TextView)findViewById(R.id.item_assess_reply);
        item_assess_delete = (TextView)findViewById(R.id.item_assess_delete);
        item_assess_like = (ImageView) findViewById(R.id.item_assess_like);
        name_text.setText(assess.getAuthor().name);
        content_text.setText(assess.comment);
        item_assess_time.setText(assess.dateString);
        item_assess_score.setText("加分"+assess.score);

        // page is still 1 here, so the first result clears and fills the list.
        getPresenter().getAssessReply(page,assess.id);

        item_assess_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PointDialog.PointDialog(getContext(), new PointDialog.PointDialogListener() {
                    @Override
                    public void onPointSelected(int point) {
                        getPresenter().addScore(assess.id,point);
                    }
                }).show();

            }
        });

        item_assess_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.ShowNewAssessReply(getContext(),assess.id,0);
            }
        });

        item_assess_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilDialog.easyDialog(getContext(), "是否要删除该内容", new UtilDialog.UtilDialogListener() {
                    @Override
                    public void onClick() {
                        getPresenter().deleteAssess(assess.id);
                        // Closes the screen as soon as the delete request is sent, without waiting
                        // for its result.
                        finish();
                    }
                }).create().show();
            }
        });
    }

    @Override
    public void  onSuccessGetAssess(Assess assess){
        this.assess = assess;
        initInfo();
    }

    @Override
    public void onSuccessGetAssessReply(List<Reply> replies){
        // Stops the spinner for both pull directions before the list changes.
        listView.onRefreshComplete();
        // Example: page 1 replaces the list with the new replies, while page 2 appends them after
        // the first page.
        if(page == 1){
            replyList.clear();
        }
        replyList.addAll(replies);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Unregistering before the superclass call stops the bus from delivering ReAssess to a
        // destroyed instance.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reports success by toast, then posts ReAssess, which eventReCreate in this activity receives
     * to reload everything.
     */
    @Override
    public void onSuccess() {
        UIHelper.ToastMessage(getContext(),"加分成功");
        EventBus.getDefault().post(new ReAssess());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventReCreate(ReAssess message) {
        // The "assess" extra holds the assessment as it was opened: load it again by id.
        getIntent().removeExtra("assess");
        // Keeps the id so the recreated instance takes the fetch-by-id branch of onCreate.
        getIntent().putExtra("assessId", assess.id);
        recreate();
    }

    @Override
    public void onSuccessGetTodayFlower(List<RedFlower> flowerList) {}
    @Override
    public void onSuccessGetFolwerNum(RedFlower flowerNum) {}

    @Override
    public void onSuccessNewAssess(Assess newAssess) {}
    @Override
    public void onSuccessGetAssessList(List<Assess>                 newAssessList) {}
    @Override
    public void onSuccessGetHistoryFlower(List<RedFlower> flowerList) {}



    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(),errorMessage);
        // Ends the refresh spinner so the list can be pulled again after an error.
        listView.onRefreshComplete();
    }


}
