/*
 * Picks whose assessments to open (UIHelper.ShowSelectAssess): first the classes the user may see,
 * then the tapped class's babies, then a choice between the monthly and the semester assessments
 * of the tapped baby. Back from the babies returns to the classes. It opens with the class and
 * baby dialog (SelectDialogFragmentActivity), whose chosen baby leads to the same choice.
 */
package com.quaritor.teacher.activity.flower;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.teacher.activity.grade.babyAdapter;
import com.quaritor.teacher.activity.grade.classAdapter;
import com.quaritor.teacher.activity.grade.gradePresenter;
import com.quaritor.teacher.activity.grade.gradeView;
import com.quaritor.teacher.activity.selectClassForStu.SelectDialogFragmentActivity;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Browses classes, then babies, in one ListView by swapping between two adapters over lists this
 * screen owns; the grade field marks which level is shown. Answers from gradePresenter refill
 * their list in place, and they change the page only when that level is still on screen, so a late
 * answer never covers the other level. A baby chosen in the list or in the dialog goes to
 * selectAssess, which opens the month or semester screen for that baby's id.
 */
public class selsecAssessActivity extends JMvpActivity<gradePresenter> implements gradeView {
    private ListView listView;
    /**
     * classAdapter holds this list by reference, and it is refilled in place rather than replaced,
     * so notifyDataSetChanged is enough to update the rows.
     */
    private List<Grade> gradeList = new ArrayList<>();
    /**
     * Handed to babyAdapter in the same way, and cleared each time a class is opened.
     */
    private List<Baby> babyList = new ArrayList<>();
    private classAdapter gradeAdapter;
    private babyAdapter babyAdapter;
    /** The class whose babies are shown; null while the classes are shown. */
    private Grade grade;

    @Override
    protected gradePresenter createPresenter() {
        return new gradePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selsec_assess);
        setTitle("选择班级");

        listView = (ListView) findViewById(R.id.select_assess_list);
        gradeAdapter = new classAdapter(this, gradeList);
        babyAdapter = new babyAdapter(this, babyList);
        // Classes are shown first, so grade starts out null.
        listView.setAdapter(gradeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // grade is null exactly while the class adapter is shown, so it tells which list
                // the position belongs to.
                if (grade == null) {
                    grade = gradeList.get(position);
                    setTitle(grade.name);
                    // Cleared before the swap, so the previous class's babies never show while
                    // this class loads.
                    babyList.clear();
                    listView.setAdapter(babyAdapter);
                    // The loading page stays until onSuccessGetBaby or onFailed replaces it.
                    showLoadingPage();
                    getPresenter().getClassBaby(grade.id);
                } else {
                    selectAssess(babyList.get(position));
                }
            }
        });
        getPresenter().getClassList();
        // The dialog opens over the class list while that list loads. Both paths end in the same
        // selectAssess.
        SelectDialogFragmentActivity.start(getSupportFragmentManager(), new SelectDialogFragmentActivity.SelectClassForStuListener() {
            @Override
            public void OnSelectStu(Baby baby) {
                selectAssess(baby);
            }
        });
    }

    private void selectAssess(final Baby baby) {
        // Item 0 opens the monthly assessments and any other item the semester ones. For example,
        // tapping 学期评价 gives which = 1, which calls ShowAssessYear with the baby's id.
        new AlertDialog.Builder(this)
                .setTitle(baby.name)
                .setItems(new String[]{"月评价", "学期评价"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            UIHelper.ShowAssessMonth(getContext(), baby.id);
                        } else {
                            UIHelper.ShowAssessYear(getContext(), baby.id);
                        }
                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        if (grade != null) {
            grade = null;
            setTitle("选择班级");
            listView.setAdapter(gradeAdapter);
            // The class list is not reloaded: the classes loaded before are shown again, or the
            // empty page if there were none.
            showPageOf(gradeList);
            return;
        }
        super.onBackPressed();
    }

    private void showPageOf(List<?> list) {
        // An empty list shows the empty page, for example a class with no babies.
        if (list.isEmpty()) {
            showEmptyPage();
        } else {
            showContentPage();
        }
    }

    @Override
    public void onSuccessGetGread(List<Grade> gradeList) {
        this.gradeList.clear();
        this.gradeList.addAll(gradeList);
        gradeAdapter.notifyDataSetChanged();
        // A class list that arrives after a class was opened only refills the list; the baby page
        // stays on screen.
        if (grade == null) {
            showPageOf(this.gradeList);
        }
    }

    @Override
    public void onSuccessGetBaby(List<Baby> babyList) {
        this.babyList.clear();
        this.babyList.addAll(babyList);
        babyAdapter.notifyDataSetChanged();
        // If back was pressed before the babies arrived, grade is null and the class page is left
        // alone.
        if (grade != null) {
            showPageOf(this.babyList);
        }
    }

    @Override
    public void onFailed(String s) {
        // Ends any loading page. If a baby load fails, the list stays empty under the toast.
        showContentPage();
        UIHelper.ToastMessage(getContext(), s);
    }
}
