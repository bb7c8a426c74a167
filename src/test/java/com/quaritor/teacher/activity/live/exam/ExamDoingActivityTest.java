/*
 * Drives the exercise screen the way a user reaches it: log in, buy course 7, open its detail
 * screen, pick a lesson and start the exercise from the dialog. The helpers tap answers by their
 * visible text, move to the next page and read the right/error counters and the pager position,
 * all through the shared exam field that openExam sets. The tests cover submitting and scoring,
 * redoing, a submit or load whose exercise has vanished from the server, and when single-choice
 * and multiple-choice answers are counted.
 */
package com.quaritor.teacher.activity.live.exam;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.LiveCourse;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.live.ZZVideoDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.dialog;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.logIn;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.open;
import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamDoingActivityTest {

    /**
     * Set only by openExam; every helper below reads it, so each test must call openExam first.
     */
    private ExamDoingActivity exam;

    /** Opens the exercise of the first lesson of the bought course 7, as the user does. */
    private void openExam() {
        logIn();
        // Marks course 7 as bought before the detail screen is built with that same course id.
        TestTeacherApplication.paid(2, 2, 7);
        LiveCourse course = new LiveCourse();
        course.id = 7;
        course.module_id = "ZZ_VIDEO";
        ZZVideoDetailsActivity detail = Robolectric.buildActivity(ZZVideoDetailsActivity.class,
                new Intent().putExtra("course", course)).setup().get();
        // Lets the detail screen's requests finish so its lesson list is filled before it is
        // clicked.
        TestTeacherApplication.settle();
        ((ListView) detail.findViewById(R.id.content_video_list)).performItemClick(null, 1, 1);
        dialog().findViewById(R.id.do_exim).performClick();
        exam = open(detail, ExamDoingActivity.class);
    }

    private void tap(String text) {
        text(exam.getWindow().getDecorView(), text).performClick();
        // Advances the main looper by 300 ms so work the tap posts with a delay of up to that long
        // has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void next() {
        exam.findViewById(R.id.rv_next).performClick();
        // Runs only what is already due on the main looper, without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String counts() {
        // Reads as "right/error"; for example two right and one wrong gives "2/1".
        return ((TextView) exam.findViewById(R.id.tv_right_count)).getText() + "/"
                + ((TextView) exam.findViewById(R.id.tv_error_count)).getText();
    }

    private int page() {
        return exam.getCurrentPagerPosition();
    }

    /** Answers the three questions, two of them right. */
    private void answerAll() {
        // From the third test, the second question is a multiple choice that counts only on 确定, so
        // its two options come before 确定; the first and third count on the tap.
        tap("自我意识开始萌发");
        tap("给孩子有限的选择");
        tap("先接纳孩子的情绪");
        tap("确定");
        tap("开放式提问");
    }

    @Test
    public void answersAreSubmittedScoredAndRedone() {
        openExam();
        answerAll();
        tap("提交试卷");
        TestTeacherApplication.settle();
        // Two right of three gives 2/3, about 66.7, shown as 67分 in the next line.
        assertEquals("2/1", counts());
        assertEquals("67分", ((TextView) dialog().findViewById(R.id.exam_result_score)).getText().toString());
        assertEquals("共3题，答对2题。不错，继续加油！", ((TextView) dialog().findViewById(R.id.exam_result_text)).getText().toString());

        // Choosing to redo resets both counters to 0/0 and the pager to page 0, and the first
        // question can be answered and counted again.
        dialog().findViewById(R.id.exam_result_no).performClick();
        TestTeacherApplication.settle();
        assertEquals("0/0", counts());
        assertEquals(0, page());
        tap("自我意识开始萌发");
        assertEquals("1/0", counts());
    }

    @Test
    public void aFailedSubmitOrLoadTakesTheSpinnerDown() {
        openExam();
        answerAll();
        JsonArray exams = TestTeacherApplication.server.table("exams");
        // Empties the server's exams table in place, so both the submit and a later load find no
        // exercise.
        while (exams.size() > 0) {
            exams.remove(0);
        }
        tap("提交试卷");
        TestTeacherApplication.settle();
        assertEquals("没有这套练习题", ShadowToast.getTextOfLatestToast());
        // No dialog is left, so the loading spinner was dismissed after the failed submit.
        assertNull(dialog());

        // Opening the exercise again now finds no questions.
        Robolectric.buildActivity(ExamDoingActivity.class, new Intent().putExtra("examId", "1")).setup();
        TestTeacherApplication.settle();
        assertNull(dialog());
    }

    @Test
    public void aSingleChoiceCountsAtOnceAMultipleChoiceOnConfirm() {
        openExam();
        // Going on before answering is refused with a toast and the page stays 0.
        next();
        assertEquals("请先答完本题", ShadowToast.getTextOfLatestToast());
        // A wrong single choice counts as an error at once, and the page does not move.
        tap("故意和家长作对");
        assertEquals("0/1", counts());
        assertEquals(0, page());
        // A second tap on the same question changes nothing, so the first answer stands.
        tap("身体不舒服");
        assertEquals("0/1", counts());

        next();
        assertEquals(1, page());
        // Confirming with no option selected only toasts.
        tap("确定");
        assertEquals("请先选择答案", ShadowToast.getTextOfLatestToast());
        tap("给孩子有限的选择");
        // Selecting an option of the multiple choice is not counted until it is confirmed.
        assertEquals("0/1", counts());
        tap("确定");
        assertEquals("0/2", counts());
        assertEquals(1, page());
        // After confirming, no view with the text 确定 remains on the screen.
        assertEquals(null, text(exam.getWindow().getDecorView(), "确定"));
    }
}
