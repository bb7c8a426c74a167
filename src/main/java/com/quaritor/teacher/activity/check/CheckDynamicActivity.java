/*
 * Review screen for dynamics awaiting approval, shown in a single list. The list loads page by
 * page through the presenter, starting with page 1 at the end of onCreate, and results arrive
 * through the checkView callbacks. page is the page last requested and loadedPage is the last one
 * that loaded; a failure rolls page back so the next pull retries. Pass and delete are confirmed
 * in a dialog, moment_id records the target, and onSuccess removes that row and shows the empty
 * page if nothing is left.
 */
package com.quaritor.teacher.activity.check;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.quaritor.android.R;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.Assess;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.dialog.DialogMaker;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CheckDynamicActivity extends JMvpActivity<checkPresenter> implements checkView {

    private CheckDynamicAdapter adapter;
    private List<Dynamic> list=new ArrayList<>();
    private AutoRefreshListView listView;
    private int page=1;
    /**
     * Last page that loaded successfully, which onFailed restores page to. Example: with
     * loadedPage 2, a pull from the end sets page to 3; if that fails, page returns to 2 and the
     * next pull asks for 3 again.
     */
    private int loadedPage=1;
    private int moment_id;
    @Override
    protected checkPresenter createPresenter() {
        return new checkPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_dynamic);
        showContentPage();
        listView= (AutoRefreshListView) findViewById(R.id.content_list);
        listView.setMode(AutoRefreshListView.Mode.BOTH);
        adapter=new CheckDynamicAdapter(getContext(),list);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {

                // The list is not cleared here. onSuccessGetDynamic clears it when the page-1
                // result arrives, so the old rows stay visible until then.
                page=1;
                getPresenter().getCheckDynamic(page);
            }

            @Override
            public void onRefreshFromEnd() {

                page+=1;
                getPresenter().getCheckDynamic(page);
            }
        });

        adapter.setListener(new CheckDynamicAdapter.CheckDynamicListener() {
            @Override
            public void onPass(final int id) {
                AlertDialog alertDialog =  DialogMaker.createConfirmDialog(getContext(),"确定审核通过？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // moment_id is set only once the user confirms, and onSuccess uses it to
                        // pick the row to remove.
                        moment_id=id;
                        getPresenter().passCheckDynamic(id);
                    }
                });
                alertDialog.show();


            }

            @Override
            public void onDelete(final int id) {

                AlertDialog alertDialog =  DialogMaker.createConfirmDialog(getContext(),"删除后将无法查看动态，确定删除吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        moment_id=id;
                        getPresenter().deleteCheckDynamic(id);
                    }
                });
                alertDialog.show();

            }
        });
        // The first load runs after the adapter and listeners are in place.
        getPresenter().getCheckDynamic(1);
    }

    @Override
    public void onSuccess() {

        // Removes only the first matching row. Pass and delete both report through onSuccess, so
        // either action takes the row off the list.
        for (int i=0;i<list.size();i++)
        {
            if (list.get(i).id==moment_id)
            {
                list.remove(i);
                break;
            }
        }
        adapter.notifyDataSetChanged();
        UIHelper.ToastMessage(getContext(),"操作成功");
        if (adapter.isEmpty())
            showEmptyPage();
    }

    @Override
    public void onSuccessGetAssessMonth(List<Assess> assesses) {

    }

    @Override
    public void onSuccessGetAssessYear(List<Assess> assesses) {

    }

    @Override
    public void onFailed(String errorMessage) {
        // Rolling back to the last loaded page keeps a failed pull from the end from skipping a
        // page.
        page=loadedPage;
        listView.onRefreshComplete();
        UIHelper.ToastMessage(getContext(),errorMessage);
    }

    @Override
    public void onSuccessGetDynamic(List<Dynamic> dynamics) {
        listView.onRefreshComplete();
        loadedPage=page;
        // A page-1 result replaces the list, and later pages are appended to it.
        if (page==1)
        {
            list.clear();
        }
        list.addAll(dynamics);
        adapter.notifyDataSetChanged();
        if (list.isEmpty())
        {
            showEmptyPage();
        }
    }
}
