/*
 * Follows contacts from MainActivity down to a user's detail screen and checks the contact search,
 * with teacher 13800000002 logged in. open clicks a list row, asserts which screen the click
 * started, builds that screen from its intent and settles. The detail tests check the auto_send
 * switch on the server, the dial intent, and what the three detail screens do for a user the
 * server lacks.
 */
package com.quaritor.teacher.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.Contact;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;
import com.quaritor.teacher.activity.userDetail.UserDetail_M;
import com.quaritor.teacher.activity.userDetail.UserDetail_P;
import com.quaritor.teacher.activity.userDetail.UserDetail_T;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewContartsFagmentTest {

    /** Clicks row position of the list and starts the screen the click opened. */
    private static <T extends Activity> T open(Activity from, ListView list, int position, Class<T> expected) {
        // getView with no convert view builds the row for position, which is passed as both the
        // position and the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails here, before any building, if the click opened a different screen.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(expected, next).setup().get();
        TestTeacherApplication.settle();
        return screen;
    }

    @Test
    public void aClassOfTheContactsTabLeadsToAParentWhoseFreeCheckIsSavedAndWhoCanBeDialled() {
        TestTeacherApplication.logIn("13800000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestTeacherApplication.settle();
        ListView classes = main.findViewById(R.id.school_friend_member);
        // Row 0 is the header (search, class groups, invites), then 园长, 教师 and the classes.
        assertEquals("大一班", ((com.quaritor.android.net.modal.Clasz) classes.getAdapter().getItem(3)).name);

        // Row 3 is 大一班, whose 3 members start with 陈小明.
        ContactByClaszActivity clasz = open(main, classes, 3, ContactByClaszActivity.class);
        ListView members = clasz.findViewById(R.id.class_member_listview);
        assertEquals(3, members.getAdapter().getCount());
        assertEquals("陈小明", ((Contact) members.getAdapter().getItem(0)).getName());

        // The detail for the row named 陈小明 shows the parent, 陈家长.
        UserDetail_P parent = open(clasz, members, 0, UserDetail_P.class);
        assertEquals("陈家长", ((TextView) parent.findViewById(R.id.user_name)).getText().toString());
        // Ticking the checkbox shows the success toast and sets auto_send to 1 on the server's
        // user with logicId 4.
        parent.findViewById(R.id.checkbox).performClick();
        TestTeacherApplication.settle();
        assertEquals("设置成功，开启免审核", ShadowToast.getTextOfLatestToast());
        JsonObject stored = TestTeacherApplication.server.find("users", "logicId", "4");
        assertEquals(1, stored.get("auto_send").getAsInt());

        // The info view starts a dial intent, not a call, for that user's number.
        parent.findViewById(R.id.login_info_view).performClick();
        Intent dial = shadowOf(parent).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
    }

    @Test
    public void aDetailWhoseUserFailedToLoadNeitherDialsNorChats() {
        TestTeacherApplication.logIn("13800000002");
        for (Class<? extends Activity> type : Arrays.asList(UserDetail_M.class, UserDetail_T.class, UserDetail_P.class)) {
            // The seeded server holds no user with id 99, so each detail screen must show 用户不存在.
            Activity detail = Robolectric.buildActivity(type, new Intent().putExtra("userId", 99)).setup().get();
            TestTeacherApplication.settle();
            assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
            // Cleared so that only screens started by the two clicks below are seen.
            shadowOf(detail).clearNextStartedActivities();
            detail.findViewById(R.id.login_info_view).performClick();
            detail.findViewById(R.id.send_message).performClick();
            assertNull(shadowOf(detail).getNextStartedActivity());
        }
    }

    /**
     * Reads the results right after setText, with no settle, so the filtering has to happen as the
     * text changes. Names come from the adapter in its own order.
     */
    private static List<String> search(ContactSearchActivity screen, String text) {
        ((TextView) screen.findViewById(R.id.et_search)).setText(text);
        ListView list = screen.findViewById(R.id.search_listview);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((Contact) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void searchFindsContactsByNamePinyinAndPhoneAndNobodyForAnEmptyOrUnknownText() {
        TestTeacherApplication.logIn("13800000002");
        // MainActivity is set up and settled first, so whatever it loads is in place before the
        // search screen is built.
        Robolectric.buildActivity(MainActivity.class).setup();
        TestTeacherApplication.settle();
        ContactSearchActivity screen = Robolectric.buildActivity(ContactSearchActivity.class).setup().get();

        // A parent is listed under the baby's name, and found by the parent's pinyin and phone.
        assertEquals("[刘小红]", search(screen, "刘").toString());
        assertEquals("[张老师]", search(screen, "zhanglao").toString());
        assertEquals("[陈小明]", search(screen, "chenjia").toString());
        assertEquals("[黄小雨]", search(screen, "13800000016").toString());
        // Empty text lists nobody, not every contact.
        assertTrue(search(screen, "").isEmpty());
        assertTrue(search(screen, "nobody").isEmpty());
    }
}
