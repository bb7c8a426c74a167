/*
 * Tests signing up for an activity. signUpFor opens the list, clicks a row's view, opens the
 * detail and taps its sign-up, returning the form screen. sign fills in a name and a mobile number
 * and submits it, settling so the server answers. The checks read the activitySignups and
 * payOrders tables and the latest toast.
 */
package com.quaritor.teacher.activity.live.active;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.Active;
import com.quaritor.android.ui.widget.dialog.RechargeDialog;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.dialog;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.logIn;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActiveWriteInfoActivityTest {

    /** Opens the list's row (a row takes its own tap) and the detail's sign-up. */
    private static ActiveWriteInfoActivity signUpFor(int row) {
        ActiveListActivity list = Robolectric.buildActivity(ActiveListActivity.class).setup().get();
        TestTeacherApplication.settle();
        ListView rows = list.findViewById(R.id.actives_listview);
        // The row's view is built with getView outside any layout and clicked itself.
        rows.getAdapter().getView(row, null, rows).performClick();
        ActiveDetailActivity detail = open(list, ActiveDetailActivity.class);
        detail.findViewById(R.id.tv_baoming).performClick();
        // open() returns the screen that the sign-up tap started from the detail.
        return open(detail, ActiveWriteInfoActivity.class);
    }

    private static void sign(ActiveWriteInfoActivity write, String name, String mobile) {
        ((EditText) write.findViewById(R.id.et_name)).setText(name);
        ((EditText) write.findViewById(R.id.et_mobile)).setText(mobile);
        write.findViewById(R.id.tv_baoming).performClick();
        TestTeacherApplication.settle();
    }

    private static JsonObject signup() {
        return TestTeacherApplication.server.table("activitySignups").get(0).getAsJsonObject();
    }

    @Test
    public void aFreeActivityIsSignedUpAndListedAsMine() {
        logIn();
        // Row 1 holds the free activity, whose id is 2; row 2 holds the one with id 1, so row
        // order does not follow id.
        ActiveWriteInfoActivity write = signUpFor(1);
        assertEquals("免费报名", ((TextView) write.findViewById(R.id.tv_baoming)).getText().toString());
        sign(write, "李老师", "13800000002");

        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // After a successful sign-up the form screen closes itself.
        assertTrue(write.isFinishing());
        assertEquals(2, signup().get("active_id").getAsInt());
        InJoinActiveListActivity mine = Robolectric.buildActivity(InJoinActiveListActivity.class).setup().get();
        TestTeacherApplication.settle();
        ListView rows = mine.findViewById(R.id.actives_listview);
        // Reads adapter item 1 of the joined list, which must be the activity just signed up for.
        assertEquals("亲子绘本读书会", ((Active) rows.getAdapter().getItem(1)).title);
    }

    @Test
    public void aPaidActivityAsksToPayAndStaysUnpaid() {
        logIn();
        ActiveWriteInfoActivity write = signUpFor(2);
        sign(write, "李老师", "13800000002");
        RechargeDialog pay = (RechargeDialog) dialog();
        // Confirms the dialog without picking a way, which ends in the toast checked below.
        pay.findViewById(R.id.recharge_yes).performClick();
        TestTeacherApplication.settle();

        assertEquals("您当前微信版本不支持支付", ShadowToast.getTextOfLatestToast());
        // The sign-up is stored for activity 1 even though no payment was made and no order
        // exists.
        assertEquals(1, signup().get("active_id").getAsInt());
        assertEquals(0, TestTeacherApplication.server.table("payOrders").size());
    }

    @Test
    public void anEmptyNameOrMobileIsNotSent() {
        logIn();
        ActiveWriteInfoActivity write = signUpFor(1);
        sign(write, "", "13800000002");
        assertEquals("请输入完整报名信息", ShadowToast.getTextOfLatestToast());
        // A mobile of one space counts as empty, like the empty name before it.
        sign(write, "李老师", " ");
        assertEquals("请输入完整报名信息", ShadowToast.getTextOfLatestToast());
        // Neither rejected form may reach the server.
        assertEquals(0, TestTeacherApplication.server.table("activitySignups").size());
    }
}
