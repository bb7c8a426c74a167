/*
 * One baby's sign-in records ("user", a Baby), newest first: time, arrival or leave, and the
 * teacher who recorded it. The button signs the baby in now, for a baby that came without its
 * card being swiped.
 */
package com.quaritor.teacher.activity.signin;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Baby;
import com.quaritor.android.net.modal.SignDetail;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.common.util.image.ImageUtils;
import com.quaritor.utils.DateUtil;
import com.quaritor.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class SignInActivity extends JMvpActivity<SigninDeatilPresenter> implements SigninDeatilView {
    private Baby baby;
    /**
     * The display lines built from the SignDetail records; the ArrayAdapter below holds this list
     * object.
     */
    private List<String> records = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected SigninDeatilPresenter createPresenter() {
        return new SigninDeatilPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // The content page is shown at once; no loading page covers the wait for the records.
        showContentPage();

        // The starter must put a Baby under "user"; the lines below read it straight away.
        baby = (Baby) getIntent().getSerializableExtra("user");
        setTitle("签到记录");
        ImageUtils.showAvatar(this, baby.getAvatar(), (ImageView) findViewById(R.id.sign_in_avatar));
        ((TextView) findViewById(R.id.sign_in_name)).setText(baby.name);

        ListView listView = (ListView) findViewById(R.id.sign_in_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, records);
        listView.setAdapter(adapter);

        findViewById(R.id.sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The time sent is the device clock at the moment of the tap, in the "yyyy-MM-dd
                // HH:mm:ss" form addSignIn takes.
                getPresenter().addSignIn(baby.id, DateUtil.getTodayDate("yyyy-MM-dd HH:mm:ss"));
            }
        });
        // Only the first load happens here; later loads come from onSuccessUpdate.
        getPresenter().getSignDetail(baby.id);
    }

    @Override
    public void onSuccess(List<SignDetail> signDetailList) {
        // The lines are rebuilt from scratch in the list order of the reply, so a reload never
        // leaves old lines behind.
        records.clear();
        for (SignDetail detail : signDetailList) {
            // Only the type "chkout" shows as 离园; any other type, a null one included, shows as
            // 入园, because "chkout".equals(null) is false.
            records.add(detail.date + "  " + ("chkout".equals(detail.type) ? "离园" : "入园") + "  " + detail.teacher);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccessUpdate() {
        UIHelper.ToastMessage(getContext(), "签到成功");
        // The new record appears only through this reload; nothing is added to the list locally.
        getPresenter().getSignDetail(baby.id);
    }

    @Override
    public void onFailed(String error) {
        // A failure only shows the message; the records already shown stay.
        UIHelper.ToastMessage(getContext(), error);
    }
}
