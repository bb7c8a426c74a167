/*
 * Shows the medicines of one class, filtered by a type flag, with both read from the fragment
 * arguments, and lets each row's button pass a medicine through the presenter. Every successful
 * load replaces the shared list and refreshes the adapter. A successful pass triggers a reload, so
 * the rows follow the server.
 */
package com.quaritor.teacher.activity.medicine;

import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Grade;
import com.quaritor.android.net.modal.Medicine;
import com.quaritor.android.ui.base.JMvpFragment;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentMedicineYesNo extends JMvpFragment<medicinePresenter> implements medicineView {
    private ListView listView;
    private medicineAdapter adapter;
    /**
     * The adapter is given this same list instance, so changes made here show after
     * notifyDataSetChanged.
     */
    private List<Medicine> medicineList = new ArrayList<>();
    private Grade grade;
    private int type;

    @Override
    protected void findViews() {
        showContentPage();
        listView = (ListView) getView().findViewById(R.id.listView);
        adapter = new medicineAdapter(getContext(), medicineList);
        listView.setAdapter(adapter);
        grade = (Grade) getArguments().getSerializable("grade");
        type = getArguments().getInt("type");
        // type is sent to the presenter as the flag argument.
        getPresenter().getMedicineByClass(grade.id, type);
        adapter.setListener(new medicineAdapter.medicineAdapterListener() {
            @Override
            public void passMedicine(Medicine medicine) {
                getPresenter().passMedicine(medicine.medicine_id);
            }
        });
    }

    @Override
    protected boolean HasOptionsMenu() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_medicine;
    }

    @Override
    protected medicinePresenter createPresenter() {
        return new medicinePresenter(this);
    }

    @Override
    public void onSuccessGetGread(List<Grade> list) {

    }

    @Override
    public void onSuccess(List<Medicine> list) {
        // Clearing first makes each load replace the rows instead of appending to them.
        medicineList.clear();
        for (int i = 0; i < list.size(); i++) {
            // Rows display className, so each medicine gets this class's name before it is added.
            list.get(i).className = grade.name;
        }
        medicineList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessMedicine() {
        UIHelper.ToastMessage(getContext(), "操作成功");
        getPresenter().getMedicineByClass(grade.id, type);
    }

    @Override
    public void onFailed(String errorMessage) {
        UIHelper.ToastMessage(getContext(), errorMessage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume; grade is set in findViews, which must have run before this.
        getPresenter().getMedicineByClass(grade.id, type);
    }
}
