/*
 * Drives the profile screen under Robolectric against the shared test server in
 * TestTeacherApplication.server, using the login, dialog and JSON helpers from
 * ParentSchoolFragmentTest. One VIP card row is seeded before the screen is built, and the test
 * settles pending work before it reads any view. It then tops up three times through the exchange
 * dialog, with an empty code, an unknown code and the seeded code, checking the latest toast, the
 * balance text and the server tables each time. Last, it clicks five links and checks which screen
 * each one starts and the "type" extra it passes.
 */
package com.quaritor.teacher.activity.live;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.live.active.InJoinActiveListActivity;
import com.quaritor.utils.WebViewNoOperationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.dialog;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.json;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParentSchoolMyActivityTest {

    /**
     * Casts to TextView, so an id whose view is not a TextView fails with ClassCastException
     * rather than an assertion.
     */
    private static String text(ParentSchoolMyActivity my, int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }

    private static void topUp(ParentSchoolMyActivity my, String code) {
        my.findViewById(R.id.chongzhi_btn).performClick();
        ((EditText) dialog().findViewById(R.id.exchange_number)).setText(code);
        // dialog() must still return the exchange dialog opened two lines above, so no other
        // dialog may show in between.
        dialog().findViewById(R.id.exchange_yes).performClick();
        // The exchange answer arrives only after settling, so the toast and balance checks that
        // follow each topUp depend on this call.
        TestTeacherApplication.settle();
    }

    @Test
    public void theProfileBalanceTopUpAndLinks() {
        logIn();
        // "used" starts at 0; the last check of the top-up part expects it to read 1 after the
        // valid code is spent.
        TestTeacherApplication.server.table("vipCards").add(json("{\"code\": \"VIP-50\", \"money\": \"50.00\", \"used\": 0}"));
        ParentSchoolMyActivity my = Robolectric.buildActivity(ParentSchoolMyActivity.class).setup().get();
        TestTeacherApplication.settle();
        assertEquals("李老师", text(my, R.id.user_name));
        assertEquals("账号：13800000002", text(my, R.id.user_phone));
        assertEquals("0.00元", text(my, R.id.yue_text));

        topUp(my, "");
        assertEquals("VIP卡号不能空", ShadowToast.getTextOfLatestToast());
        topUp(my, "VIP-404");
        assertEquals("VIP卡号无效", ShadowToast.getTextOfLatestToast());
        // Both rejected codes, the empty one and the unknown one, must leave the balances table
        // empty.
        assertEquals(0, TestTeacherApplication.server.table("balances").size());
        topUp(my, "VIP-50");
        assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
        // The card's money of 50.00 becomes the shown balance, replacing the 0.00 read before any
        // top-up.
        assertEquals("50.00元", text(my, R.id.yue_text));
        assertEquals(1, TestTeacherApplication.server.find("vipCards", "code", "VIP-50").get("used").getAsInt());

        // links, screens and types are parallel arrays read by the same index; the first two links
        // both open MyLiveActivity and differ only in type, "ZZ_VIDEO" against "VIDEO".
        int[] links = {R.id.buykecheng_view, R.id.buyLive_view, R.id.buyHuodong_view, R.id.buyMoney_view, R.id.help_btn};
        Class<?>[] screens = {MyLiveActivity.class, MyLiveActivity.class, InJoinActiveListActivity.class,
                PayLogActivity.class, WebViewNoOperationActivity.class};
        String[] types = {"ZZ_VIDEO", "VIDEO", null, null, null};
        for (int i = 0; i < links.length; i++) {
            my.findViewById(links[i]).performClick();
            // getNextStartedActivity takes the intent off the queue, so each pass sees only the
            // intent its own click started.
            Intent next = shadowOf(my).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // A null entry expects no "type" extra at all, since getStringExtra returns null for a
            // missing key.
            assertEquals(types[i], next.getStringExtra("type"));
        }
    }
}
