/*
 * Entry screen for bluetooth attendance with two buttons. One opens the attending screen and the
 * other opens the flower upload screen, both through UIHelper. The buttons are looked up after
 * setContentView, so the fields hold views only once onCreate has run. Each click handler passes
 * getContext so UIHelper launches the next screen from this activity.
 */
package com.quaritor.teacher.activity.bluetooth;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.utils.UIHelper;

public class AttendActivity extends BaseActivity {

    Button attendBtn;
    Button uploadFlowerBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend);
        showContentPage();
        attendBtn = findView(R.id.attend_startAttend);
        uploadFlowerBtn = findView(R.id.attend_uploadFlower);
        attendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showAttending(getContext());
            }
        });
        uploadFlowerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showUploadFlower(getContext());
            }
        });
    }
}
