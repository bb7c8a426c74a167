/*
 * Shows a dialog with two lists: the teacher's classes and the babies in whichever class is
 * clicked. onAttach creates the presenter, and onCreateView binds adapters to the shared gradeList
 * and babyList before asking for classes. onSuccessGetGread fills the class list and simulates a
 * click on its first row, which requests that class's babies; onSuccessGetBaby then fills the
 * student list. The confirm button reads the radio state kept inside selectBabyAdapter, hands the
 * checked baby to the listener and closes, and onDestroyView detaches this view from the presenter.
 */
package com.quaritor.teacher.activity.selectClassForStu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.teacher.activity.grade.gradePresenter;
import com.quaritor.teacher.activity.grade.gradeView;
import com.quaritor.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectDialogFragmentActivity extends DialogFragment implements gradeView {
    /**
     * Created in onAttach, so it already exists when onCreateView calls getClassList.
     */
    private gradePresenter presenter;

    /**
     * The adapters hold these same list instances, so the callbacks clear and refill them in
     * place. Assigning a new list here would leave the adapters showing the old one.
     */
    private List<Grade> gradeList = new ArrayList<>();
    private List<Baby>  babyList  = new ArrayList<>();
    private selectBabyAdapter selectBabyAdapter;
    private selectClassAdapter selectClassAdapter;
    private ListView classLv;
    private ListView studentLv;
    private Button   sure_btn;
    private Button   close_btn;
    /**
     * The static weak reference lets start reuse a live instance. Once the fragment has been
     * collected, get() returns null and start builds a new one.
     */
    private static WeakReference<SelectDialogFragmentActivity> dialog;
    private SelectClassForStuListener listener;

    /**
     * Reuses or creates the fragment, sets the listener and then shows it, so the listener is in
     * place before any view is created.
     */
    public static void start(FragmentManager fragmentManager,SelectClassForStuListener listener) {
        if (dialog == null || dialog.get() == null) {
            dialog = new WeakReference<>(new SelectDialogFragmentActivity());
        }
        dialog.get().setListener(listener);
        dialog.get().show(fragmentManager, "ddd");
    }

    public void setListener(SelectClassForStuListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        presenter = new gradePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.activity_select_dialog_fragment, null);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.classLv = (ListView) contentView.findViewById(R.id.class_list);
        this.studentLv = (ListView) contentView.findViewById(R.id.student_list);
        selectClassAdapter = new selectClassAdapter(getContext(), gradeList);
        selectBabyAdapter = new selectBabyAdapter(getActivity(), babyList);
        classLv.setAdapter(this.selectClassAdapter);
        // The list's own single-choice mode is set, but the selection that is actually read comes
        // from the adapter's state map, which the row radio buttons update.
        this.studentLv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        this.studentLv.setAdapter(this.selectBabyAdapter);
        // Must come after the adapters are set, because the response callback notifies
        // selectClassAdapter and clicks the first row of classLv.
        presenter.getClassList();
        sure_btn = (Button) contentView.findViewById(R.id.sure_btn);
        close_btn = (Button) contentView.findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().cancel();
            }
        });
        classLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the Grade through the adapter and requests its babies by id; the result
                // arrives in onSuccessGetBaby.
                Grade grade = (Grade) parent.getAdapter().getItem(position);
                presenter.getClassBaby(grade.id);
            }
        });
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys are row positions. Rows whose radio was never touched have no entry, so the
                // null check comes before unboxing the Boolean.
                HashMap<Integer,Boolean > state = selectBabyAdapter.state;
                // The radio listener clears the other rows, so at most one row is checked: its baby
                // goes to the listener and the dialog closes. With none checked nothing happens.
                for (int j = 0; j < selectBabyAdapter.getCount(); j++) {
                    if(state.get(j) != null) {
                        if(state.get(j)) {
                            Baby baby = selectBabyAdapter.getItem(j);
                            listener.OnSelectStu(baby);
                            dismiss();
                            return;
                        }
                    }
                }
            }
        });
        return contentView;
    }

    @Override
    public void onSuccessGetGread(List<Grade> list) {
        this.gradeList.clear();
        this.gradeList.addAll(list);
        selectClassAdapter.notifyDataSetChanged();
        // Triggers the class list's click listener for position 0, so the first class's babies
        // load without any user action. A teacher without classes has no first class.
        if (!list.isEmpty()) {
            classLv.performItemClick(this.classLv, 0 ,0L);
        }
    }

    @Override
    public void onFailed(String errorMessage) {

    }

    @Override
    public void onSuccessGetBaby(List<Baby> list) {
            // Refilled in place for the same reason as gradeList.
            babyList.clear();
            babyList.addAll(list);
            selectBabyAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoadingPage() {

    }

    @Override
    public void showLoadingModal() {

    }

    @Override
    public void dismissLoadingModal() {

    }

    @Override
    public void showErrorToast(String s) {

    }

    @Override
    public void onDestroyView() {
        // The null check covers a fragment whose onAttach never ran. Detaching happens before
        // super tears the view down.
        if (this.presenter != null) {
            this.presenter.deatchView();
        }
        super.onDestroyView();
    }

    /**
     * Callback for a chosen Baby; the caller supplies it through start or setListener.
     */
    public interface SelectClassForStuListener {
        void OnSelectStu(Baby baby);
    }
}
