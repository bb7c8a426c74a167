/*
 * Checks the ranking screens (parents, parents grouped by class, masters by country and city,
 * teachers) and the score detail a cell opens. Its public static helpers are shared by other test
 * classes: logIn, start, menu and next open screens, settle waits for calls and late lists,
 * fragment finds a nested fragment and texts flattens a view's visible texts. next takes the
 * intent the last action started and builds that activity, so callers click first and then call
 * next.
 */
package com.quaritor.teacher.activity.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Rank;
import com.quaritor.android.net.modal.RankDetail;
import com.quaritor.android.net.modal.RankOfKindergartenList;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.flower.assessMonthActivityTest;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingListTest {

    @Test
    public void theParentsRankingOpensFromMoreAndEachCellShowsThePointsOfItsDays() {
        logIn("13800000002");
        Activity more = menu(R.id.main_more);
        more.findViewById(R.id.rank_btn).performClick();
        Activity select = next(more);
        select.findViewById(R.id.rank_btn).performClick();
        RankingList ranking = next(select);
        // The header shows the logged-in teacher's points and rank.
        assertTrue(texts(ranking.getWindow().getDecorView()).contains("李老师|大一班|64|积分|1|排名"));

        ListView parents = (ListView) fragment(ranking, FragmentRankingOfParent.class).getView().findViewById(R.id.content_list);
        View row = row(parents, "陈家长");
        // Today, yesterday, week and total cells joined by "|".
        assertEquals("1|5|16|46", ((TextView) row.findViewById(R.id.today_score)).getText() + "|"
                + ((TextView) row.findViewById(R.id.yesterday_score)).getText() + "|"
                + ((TextView) row.findViewById(R.id.week_score)).getText() + "|"
                + ((TextView) row.findViewById(R.id.count_score)).getText());
        // Today, yesterday (that day alone), the week (from a week ago) and all: the detail adds up to the cell.
        int[] cells = {R.id.today_score, R.id.yesterday_score, R.id.week_score, R.id.count_score};
        // day(n) is n days ago as yyyy-MM-dd; an empty start stands for all time.
        String[][] ranges = {{day(0), day(0)}, {day(1), day(1)}, {day(7), day(0)}, {"", day(0)}};
        for (int i = 0; i < cells.length; i++) {
            row.findViewById(cells[i]).performClick();
            // Each cell opens a score detail for its range.
            ScoreDetail detail = next(ranking);
            assertEquals(ranges[i][0], detail.getIntent().getStringExtra("start"));
            assertEquals(ranges[i][1], detail.getIntent().getStringExtra("end"));
            ListAdapter items = ((ListView) detail.findViewById(R.id.content_list)).getAdapter();
            RankDetail newest = null;
            // The first RankDetail in the list is taken, skipping any other item before it.
            for (int j = 0; j < items.getCount() && newest == null; j++) {
                newest = items.getItem(j) instanceof RankDetail ? (RankDetail) items.getItem(j) : null;
            }
            // The sum of the first detail item equals the number in the cell it came from.
            assertEquals(((TextView) row.findViewById(cells[i])).getText(), String.valueOf(newest.sum_score));
        }
    }

    @Test
    public void theParentsInClassAreGroupedByClassInRankOrder() {
        // A master, who sees the parents of the whole school.
        logIn("13800000001");
        RankingList ranking = start(RankingList.class);

        ExpandableListAdapter groups = ((ExpandableListView) fragment(ranking, FragmentRankParentInClass.class)
                .getView().findViewById(R.id.contact_list)).getExpandableListAdapter();
        StringBuilder seen = new StringBuilder();
        for (int g = 0; g < groups.getGroupCount(); g++) {
            seen.append(((RankOfKindergartenList) groups.getGroup(g)).ClassName).append(':');
            for (int c = 0; c < groups.getChildrenCount(g); c++) {
                seen.append(((Rank) groups.getChild(g, c)).getUser().name).append(',');
            }
        }
        assertTrue(seen.toString(), seen.toString().contains("大一班:刘家长,陈家长,黄家长,"));
        assertTrue(seen.toString(), seen.toString().contains("中一班:林家长,赵家长,"));
        // Exactly two classes, so no other group appears.
        assertEquals(2, groups.getGroupCount());
    }

    @Test
    public void theMastersRankByCountryAndCityAndTheTeachersOfTheSchoolRankToo() {
        logIn("13800000001");
        Activity masters = menu(R.id.main_rank_master);
        String country = texts(fragment(masters, FragmentRankingCountry.class).getView());
        String city = texts(fragment(masters, FragmentRankingCity.class).getView());
        assertTrue(country, country.contains("王园长|阳光幼儿园|34|积分|2|排名"));
        assertTrue(country, country.contains("周园长|小太阳幼儿园|57|2.王园长|阳光幼儿园|34|3.郑园长|蓝天幼儿园|34|"));
        assertTrue(city, city.contains("周园长|小太阳幼儿园|57|2.王园长|阳光幼儿园|34|3.吴园长|七彩幼儿园|33"));
        // 郑园长 ranks in the country but is not in the city list.
        assertFalse(city, city.contains("郑园长"));

        String teachers = texts(menu(R.id.main_rank_teacher).getWindow().getDecorView());
        assertTrue(teachers, teachers.contains("教师排名"));
        assertTrue(teachers, teachers.contains("李老师|大一班|1|1|14|64|2.张老师|中一班|5|1|10|56"));
    }

    @Test
    public void aScoreDetailRefreshThatFailsEndsItsLoading() {
        logIn("13800000002");
        // Opened straight away for parent 4 over all time up to today.
        ScoreDetail detail = Robolectric.buildActivity(ScoreDetail.class, new Intent().putExtra("id", 4)
                .putExtra("type", "parent").putExtra("start", "").putExtra("end", day(0))).setup().get();
        settle();
        ListView list = detail.findViewById(R.id.content_list);

        TestTeacherApplication.server.stop();
        // Pull-to-refresh with the server stopped, so the refresh fails.
        assessMonthActivityTest.pullDown(list);
        settle();
        // The list no longer shows loading after the failure.
        assertFalse(assessMonthActivityTest.loading(list));
    }

    /** Logs in through the login screen; the main screen it starts is left aside. */
    public static void logIn(String mobile) {
        TestTeacherApplication.logIn(mobile);
        // Forgets the main screen the login started, so next does not return it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Starts the screen straight away. */
    public static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // Waits for the screen's first calls and late lists.
        settle();
        return activity;
    }

    /** Picks the main screen's menu item and answers the screen it opens. */
    public static <T extends Activity> T menu(int item) {
        // A new main screen on each call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(item);
        return next(main);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Started from the screen, or from the application's context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Falls back to the application's context when the screen itself started nothing.
        intent = intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // Builds the class named by the intent with that intent; the unchecked cast to T fails
            // at the caller if the screen is of another type.
            T next = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            settle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the calls finish, and the lists that load half a second late load. */
    public static void settle() {
        TestTeacherApplication.settle();
        // One second of main-looper time lets the lists that load half a second late run; the
        // second settle finishes the calls they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestTeacherApplication.settle();
    }

    /** The screen's fragment of that type, also one a fragment of the screen holds. */
    public static Fragment fragment(Activity activity, Class<? extends Fragment> type) {
        // Breadth first over the screen's fragments and their children, as in the medicine tests'
        // tab lookup.
        List<Fragment> fragments = new ArrayList<>(((android.support.v4.app.FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (type.isInstance(fragment)) {
                return fragment;
            }
            fragments.addAll(fragment.getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Rank && name.equals(((Rank) item).getUser().name)) {
                // A new row view from the adapter rather than a child on screen, so a row is found
                // even when it is not laid out.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** The visible texts, joined by "|" with surrounding blanks and places' dots as shown. */
    public static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            // Trimmed, and blank texts are dropped, so a row showing "李老师" and "大一班" gives
            // "李老师|大一班|".
            if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
                all.append(((TextView) view).getText().toString().trim()).append('|');
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private static String day(int daysAgo) {
        // The current date in the default zone, moved back daysAgo days.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
