/*
 * Opens the nearby-teachers and nearby-parents screens from the main menu and reads the names in
 * their near and city tabs. The device position comes from the amap.location system property:
 * unset gives the default position, a value moves the device, and an empty value makes locating
 * fail. The helpers find a tab's list by its type argument and join the User names in it, and the
 * After method clears the property so each test starts from the default.
 */
package com.quaritor.teacher.activity.near;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.User;
import com.quaritor.teacher.activity.userDetail.UserDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.menu;
import static com.quaritor.teacher.activity.rank.RankingListTest.next;
import static com.quaritor.teacher.activity.rank.RankingListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearPersonActivityTest {

    @After
    public void locateAsBefore() {
        // Clears the position set by a test so the next one locates as usual.
        System.clearProperty("amap.location");
    }

    @Test
    public void theTeachersWithoutASchoolNearTheDeviceAndInTheCityOpenTheirDetail() {
        logIn("13800000002");
        NearPersonActivity near = menu(R.id.main_near_teacher);
        // Both tabs list the same two teachers in this order at the default position.
        assertEquals("孙老师,钱老师,", names(near, "near"));
        assertEquals("孙老师,钱老师,", names(near, "city"));

        ListView list = list(near, "near");
        // Skips any header views so the click lands on the first user row.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        UserDetailActivity detail = next(near);
        // The first row is 孙老师, whose detail screen is opened for user 11.
        assertEquals(11, detail.getIntent().getIntExtra("userId", 0));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("孙老师"));
    }

    @Test
    public void theNearestComeFirstWhereverTheDeviceIs() {
        // With the device at these coordinates, both lists come in the opposite order to the city
        // tab at the default position.
        System.setProperty("amap.location", "23.1250,113.2660,广东省,广州市,越秀区,020");
        logIn("13800000002");
        assertEquals("钱老师,孙老师,", names(menu(R.id.main_near_teacher), "near"));
        assertEquals("何家长,冯家长,", names(menu(R.id.main_near_parent), "near"));
    }

    @Test
    public void withoutAPositionTheNearTabSaysSoAndTheCityTabStillLists() {
        // An empty position makes locating fail, which the screen reports in a toast.
        System.setProperty("amap.location", "");
        logIn("13800000002");
        NearPersonActivity near = menu(R.id.main_near_parent);
        assertEquals("定位获取失败12没有可用的位置", ShadowToast.getTextOfLatestToast());
        // One try at a position: the failure is not told again every two seconds.
        int shown = ShadowToast.shownToastCount();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, ShadowToast.shownToastCount());
        // Without a position the near tab is empty, while the city tab still lists.
        assertEquals("", names(near, "near"));
        assertEquals("冯家长,何家长,", names(near, "city"));
    }

    private static ListView list(NearPersonActivity activity, String type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The tab whose type argument matches, "near" or "city".
            if (fragment instanceof FragmentNearPerson && type.equals(fragment.getArguments().getString("type"))) {
                return (ListView) fragment.getView().findViewById(R.id.content_list);
            }
        }
        throw new AssertionError("no " + type + " tab");
    }

    private static String names(NearPersonActivity activity, String type) {
        ListAdapter adapter = list(activity, type).getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only User items are named, so other adapter items are skipped; each name ends with a
            // comma, and an empty list gives "".
            if (adapter.getItem(i) instanceof User) {
                names.append(((User) adapter.getItem(i)).name).append(',');
            }
        }
        return names.toString();
    }
}
