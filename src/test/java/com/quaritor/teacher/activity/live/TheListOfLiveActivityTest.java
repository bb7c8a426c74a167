/*
 * Checks the course list screens against the test server: category and course counts, pages of ten
 * loaded by scrolling, a failed page that is asked for again, and searches that are empty. The
 * helpers count ListView rows without headers and footers and mimic scrolling by selecting a
 * position, measuring and laying out the list, then settling, so that the list's scroll handling
 * runs and any page request it sends gets its answer. pullDown sends a touch drag from the top to
 * refresh the list. listOf builds TheListOfLiveActivity from the type, cate_id, cate_name and key
 * extras.
 */
package com.quaritor.teacher.activity.live;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.ListLiveCourse;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.json;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.logIn;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.open;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TheListOfLiveActivityTest {

    private static ListView list(android.app.Activity screen, int id) {
        // The return type makes the generic findViewById cast to ListView, so a view of another
        // kind fails with ClassCastException.
        return screen.findViewById(id);
    }

    private static LiveCourse row(ListView list, int position) {
        // position counts data rows only; adding the header count turns it into an adapter index,
        // so with one header row 0 is adapter item 1.
        return (LiveCourse) list.getAdapter().getItem(position + list.getHeaderViewsCount());
    }

    private static int rows(ListView list) {
        // Example: 12 adapter items with one header and one footer give 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Scrolls to the last row, as the user does, which asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // The index of the last item before the footers: 12 items with one footer give index 10.
        scrollTo(list, list.getAdapter().getCount() - 1 - list.getFooterViewsCount());
    }

    private static void scrollTo(ListView list, int position) {
        // setSelection does not move the list until it lays out again, so the list is measured at
        // its current size and laid out here.
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Settling lets any page request sent by the list's scroll handling get its answer before
        // the caller counts rows.
        TestTeacherApplication.settle();
    }

    /** Scrolls on past the last row when it is taller than the list. */
    private static void scrollPastEnd(ListView list) {
        scrollToEnd(list);
        // Moves one more list height down, so a last row taller than the list is scrolled fully
        // into view.
        list.scrollListBy(list.getHeight());
        TestTeacherApplication.settle();
    }

    /** Scrolls back to the first row and pulls the list down. */
    private static void pullDown(ListView list) {
        scrollTo(list, 0);
        long now = SystemClock.uptimeMillis();
        // A drag of 390 pixels straight down from near the top, with down, move and up sharing one
        // timestamp.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        TestTeacherApplication.settle();
    }

    private static TheListOfLiveActivity listOf(String type, int cate, String key) {
        // cate_name is empty and key carries the search term, which is empty for the hot list.
        Intent intent = new Intent().putExtra("type", type).putExtra("cate_id", cate).putExtra("cate_name", "").putExtra("key", key);
        TheListOfLiveActivity screen = Robolectric.buildActivity(TheListOfLiveActivity.class, intent).setup().get();
        TestTeacherApplication.settle();
        return screen;
    }

    @Test
    public void theCourseListsShowTheServersCourses() {
        logIn();
        VideoHomePage home = Robolectric.buildActivity(VideoHomePage.class).setup().get();
        TestTeacherApplication.settle();
        // 4 categories, each a header row, and the 12 courses.
        RecyclerView groups = home.findViewById(R.id.content_list);
        // 4 headers plus 12 courses give 16 items.
        assertEquals(16, groups.getAdapter().getItemCount());
        // Each header holder shows its own category, whichever header was made last.
        RecyclerView.ViewHolder first = groups.getAdapter().createViewHolder(groups, groups.getAdapter().getItemViewType(0));
        // Position 5 is taken as the second header, which puts four courses under the first
        // category at positions 1 to 4. Both holders are made before either is bound, so a header
        // that read a shared value would show the wrong name here.
        RecyclerView.ViewHolder second = groups.getAdapter().createViewHolder(groups, groups.getAdapter().getItemViewType(5));
        groups.getAdapter().bindViewHolder(first, 0);
        groups.getAdapter().bindViewHolder(second, 5);
        assertEquals("亲子沟通", ((TextView) first.itemView.findViewById(R.id.course_name)).getText().toString());
        assertEquals("习惯养成", ((TextView) second.itemView.findViewById(R.id.course_name)).getText().toString());

        home.findViewById(R.id.fenlei_btn).performClick();
        ClassifyActivity classify = open(home, ClassifyActivity.class);
        ListView categories = classify.findViewById(R.id.classify_listview);
        assertEquals(4, categories.getAdapter().getCount());
        // Picks the second category, at position 1, whose list must hold 3 courses.
        categories.performItemClick(null, 1, 1);
        TheListOfLiveActivity byCategory = open(classify, TheListOfLiveActivity.class);
        assertEquals("习惯养成", byCategory.getTitle());
        ListView courses = list(byCategory, R.id.content_list);
        assertEquals(3, rows(courses));
        assertEquals("知子课程：幼小衔接", row(courses, 0).title);

        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        TestTeacherApplication.settle();
        // Counts the adapter's items less two, so 6 items in all are expected.
        assertEquals(4, list(live, R.id.content_list).getAdapter().getCount() - 2);

        ZZVideoActivity stories = Robolectric.buildActivity(ZZVideoActivity.class, new Intent().putExtra("type", "ZZ_STORY")).setup().get();
        TestTeacherApplication.settle();
        assertEquals(3, rows(list(stories, R.id.content_list)));

        // Two purchases are seeded before MyLiveActivity is built; the pay log at the end of this
        // test then shows 2 rows.
        TestTeacherApplication.paid(2, 2, 3);
        TestTeacherApplication.paid(2, 2, 7);
        MyLiveActivity mine = Robolectric.buildActivity(MyLiveActivity.class, new Intent().putExtra("type", "VIDEO")).setup().get();
        TestTeacherApplication.settle();
        assertEquals("好习惯从早睡开始", row(list(mine, R.id.buy_listView), 0).title);

        PayLogActivity log = Robolectric.buildActivity(PayLogActivity.class).setup().get();
        TestTeacherApplication.settle();
        assertEquals(2, rows(list(log, R.id.listView)));
    }

    @Test
    public void hotAndSearchListsPageByTen() {
        logIn();
        TheListOfLiveActivity hot = listOf("hot", 0, "");
        ListView list = list(hot, R.id.content_list);
        // The first page holds ten rows, and scrolling to its end loads the other 2 of the 12.
        assertEquals(10, rows(list));
        assertEquals("小熊过生日", row(list, 0).title);
        scrollToEnd(list);
        assertEquals(12, rows(list));
        assertEquals("月亮船", row(list, 11).title);

        // Adds 11 courses with ids 100 to 110 whose titles share the search term and whose
        // create_time rises with i.
        for (int i = 0; i < 11; i++) {
            TestTeacherApplication.server.table("courses").add(json("{\"id\": " + (100 + i) + ", \"title\": \"测试课程" + i
                    + "\", \"module_id\": \"VIDEO\", \"cate_id\": 1, \"teacher_name\": \"测\", \"image_thumb\": \"\", \"share_url\": \"\","
                    + " \"description\": \"\", \"theme\": \"\", \"money\": \"0.00\", \"try_minutes\": 0, \"play_times\": 0,"
                    + " \"create_time\": " + (1800000000 + i) + ", \"videos\": []}"));
        }
        // "seach" is the type value the search screen is opened with here.
        TheListOfLiveActivity search = listOf("seach", 0, "测试");
        list = list(search, R.id.content_list);
        assertEquals(10, rows(list));
        scrollToEnd(list);
        assertEquals(11, rows(list));
        // The 11th row, on the second page, is the first course added, the one with the lowest
        // create_time.
        assertEquals("测试课程0", row(list, 10).title);

        // A new search starts again from its first page.
        ((EditText) search.findViewById(R.id.seach_edit)).setText("正面");
        search.findViewById(R.id.seach_btn).performClick();
        TestTeacherApplication.settle();
        // Only the one matching course shows, not 11 rows plus 1, so a new search replaces the
        // list.
        assertEquals(1, rows(list));
        assertEquals("正面管教入门", row(list, 0).title);
    }

    @Test
    public void aFailedPageEndsItsSpinnerAndIsAskedForAgain() {
        logIn();
        // Adds 7 categories, ids 100 to 106, each with one course in it, which makes a second page
        // of categories.
        for (int i = 0; i < 7; i++) {
            TestTeacherApplication.server.table("courseCategories").add(json("{\"id\": " + (100 + i) + ", \"name\": \"分组" + i + "\"}"));
            TestTeacherApplication.server.table("courses").add(json("{\"id\": " + (100 + i) + ", \"title\": \"分组课程" + i
                    + "\", \"module_id\": \"VIDEO\", \"cate_id\": " + (100 + i) + ", \"teacher_name\": \"测\", \"image_thumb\": \"\","
                    + " \"share_url\": \"\", \"description\": \"\", \"theme\": \"\", \"money\": \"0.00\", \"try_minutes\": 0,"
                    + " \"play_times\": 0, \"create_time\": 1800000000, \"videos\": []}"));
        }
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        TestTeacherApplication.settle();
        ListView list = list(live, R.id.content_list);
        // Only ten rows show at first; the rest waits for the next page.
        assertEquals(10, rows(list));

        // A category without an id breaks the server's answer for the second page.
        JsonObject broken = json("{\"name\": \"坏分组\"}");
        TestTeacherApplication.server.table("courseCategories").add(broken);
        scrollPastEnd(list);
        // A failed page shows this toast, and the loading text is then gone from the list's last
        // view.
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        // text(view, s) returns the view showing s, or null when none does.
        assertNull(text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), "加载中…"));

        // Pulled down and scrolled to the end again, the list asks for that same page.
        TestTeacherApplication.server.table("courseCategories").remove(broken);
        // Pulling down resets the list, so the next scroll to the end asks for the same second
        // page again.
        pullDown(list);
        scrollPastEnd(list);
        assertEquals(11, rows(list));
        // Reads adapter position 11 directly rather than through row(); it must be the last
        // category added.
        assertEquals("分组6", ((ListLiveCourse) list.getAdapter().getItem(11)).name);

        // The same for the hot courses: a course without its play count breaks the second page.
        list = list(listOf("hot", 0, ""), R.id.content_list);
        // A course that has only an id.
        broken = json("{\"id\": 300}");
        TestTeacherApplication.server.table("courses").add(broken);
        scrollToEnd(list);
        // The failed second page adds no rows, so the first page's ten remain.
        assertEquals(10, rows(list));
        TestTeacherApplication.server.table("courses").remove(broken);
        pullDown(list);
        scrollToEnd(list);
        // 19 rows: both pages, the seven courses added at the top of this test among them.
        assertEquals(19, rows(list));
    }

    @Test
    public void anEmptySearchIsNotSent() {
        logIn();
        VideoHomePage home = Robolectric.buildActivity(VideoHomePage.class).setup().get();
        // Home search with an empty field shows a toast and starts no activity.
        home.findViewById(R.id.seach_btn).performClick();
        assertEquals("请输入要查找的课程名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        TheListOfLiveActivity search = listOf("seach", 0, "知子");
        ((EditText) search.findViewById(R.id.seach_edit)).setText("  ");
        search.findViewById(R.id.seach_btn).performClick();
        TestTeacherApplication.settle();
        assertEquals("请输入要查找的课程名称", ShadowToast.getTextOfLatestToast());
        assertEquals(3, rows(list(search, R.id.content_list)));
    }
}
