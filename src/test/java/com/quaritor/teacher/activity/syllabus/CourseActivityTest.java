/*
 * Checks the syllabus screen of class 1 (大一班). The screen opens on today's weekday, another
 * weekday can be picked, and the radio group switches to the afternoon section. A lesson can be
 * edited through a dialog, with an empty name refused. lesson reads the stored row from the
 * server's syllabus table, shown reads a row's text from the list adapter, and edit types into a
 * row's dialog and submits it.
 */
package com.quaritor.teacher.activity.syllabus;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.Syllabus;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CourseActivityTest {

    /** The stored lesson of 大一班: weekday 0 is Monday. */
    private static JsonObject lesson(int weekday, int section, int lesson) {
        // Linear scan that returns the first row of class 1 matching weekday, section and lesson.
        for (JsonElement row : TestTeacherApplication.server.table("syllabus")) {
            JsonObject o = row.getAsJsonObject();
            if (o.get("classId").getAsInt() == 1 && o.get("weekday").getAsInt() == weekday
                    && o.get("section").getAsInt() == section && o.get("lesson").getAsInt() == lesson) {
                return o;
            }
        }
        // A missing row fails the test with a message instead of a null pointer later.
        throw new AssertionError("no lesson");
    }

    private static String shown(ListView courses, int position) {
        return ((Syllabus) courses.getAdapter().getItem(position)).text;
    }

    private static void edit(ListView courses, int position, String text) {
        shadowOf(courses).performItemClick(position);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.course_dialog_edit)).setText(text);
        // In this dialog the negative button submits the text, as the toast and stored row checked
        // after edit show.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestTeacherApplication.settle();
    }

    @Test
    public void theTableOpensOnTodayAndAnEditedLessonIsSavedWhereItWas() {
        TestTeacherApplication.logIn("13800000002");
        for (int i = 0; i < 100 && HttpCache.getInstance().getLoginUser() == null; i++) {
            TestTeacherApplication.settle();
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.main_syllabus);
        syllabusClassActivity classes = Robolectric.buildActivity(syllabusClassActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        TestTeacherApplication.settle();
        shadowOf((ListView) classes.findViewById(R.id.listView)).performItemClick(0);
        CourseActivity course = Robolectric.buildActivity(CourseActivity.class, shadowOf(classes).getNextStartedActivity()).setup().get();
        TestTeacherApplication.settle();

        ListView courses = course.findViewById(R.id.course_course_list);
        // DayOfWeek runs from Monday = 1 to Sunday = 7, so subtracting 1 gives the stored weekday
        // index. For example, Wednesday gives 3 - 1 = 2, and Sunday gives 6.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;
        // Today's list has four rows, and its first shows the stored section 0, lesson 0 of today.
        assertEquals(4, courses.getAdapter().getCount());
        assertEquals(lesson(today, 0, 0).get("text").getAsString(), shown(courses, 0));

        // Monday's first lesson is the one stored for Monday.
        shadowOf((ListView) course.findViewById(R.id.course_week_list)).performItemClick(0);
        assertEquals("语言：儿歌《小星星》", shown(courses, 0));

        // Monday afternoon, second lesson: an empty name is refused; a name is stored and shown in place.
        ((RadioGroup) course.findViewById(R.id.radioButton)).check(R.id.down);
        // The empty name only raises the refusal toast.
        edit(courses, 1, "");
        assertEquals("课程名称不能为空", ShadowToast.getTextOfLatestToast());
        edit(courses, 1, "音乐：铃儿响叮当");
        assertEquals("课程修改成功", ShadowToast.getTextOfLatestToast());
        // The edit is stored at Monday, section 1, lesson 1, the slot that was tapped.
        assertEquals("音乐：铃儿响叮当", lesson(0, 1, 1).get("text").getAsString());
        // The other row is left as it was, and the edited text is shown in place without reopening
        // the screen.
        assertEquals("户外：拍皮球", shown(courses, 0));
        assertEquals("音乐：铃儿响叮当", shown(courses, 1));
    }
}
