/*
 * Menu screen that leads into the review flow: one button opens the pending-dynamic review list
 * and the other opens the pending-assessment review list. Each click first clears pending pushes
 * of the matching type through the PushKit singleton, then leaves navigation to UIHelper, so
 * opening a list also dismisses its notifications.
 */
package com.quaritor.teacher.activity.check;

import android.os.Bundle;
import android.view.View;

import com.quaritor.android.R;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushType;
import com.quaritor.core.base.BaseActivity;
import com.quaritor.utils.UIHelper;

public class CheckActivity extends BaseActivity {

    private View checkDynamic;
    private View checkAssess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list);
        showContentPage();
        checkDynamic=findViewById(R.id.btn_check_dynamic);
        checkAssess=findViewById(R.id.btn_check_assess);

        checkDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear pending push notifications of the dynamic-review type
                PushKit.getInstance().clearPush(PushType.AUDIT_WAIT_DYNAMIC.getType());
                // The clear call runs before the new screen is started.
                UIHelper.ShowCheckdynamic(getContext());
            }
        });
        checkAssess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear pending push notifications of the assess-review type
                PushKit.getInstance().clearPush(PushType.AUDIT_WAIT_EVALUATE.getType());
                UIHelper.ShowCheckAssess(getContext());
            }
        });
    }
}
