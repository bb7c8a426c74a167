/*
 * Tests composing a dynamic. compose opens the main screen as a teacher, turns to the dynamics
 * page, uses the 发布 menu, picks a kind, and builds NewMessageActivity from the intent that was
 * started. The helpers add pictures, choose classes, hand the class screen's result back and send.
 * The tests check the stored dynamic in the stub server's "dynamics" table, the text and picture
 * limits, the default kind and the refusals.
 */
package com.quaritor.comm;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.teacher.activity.dynamic.SelectGradeActivity;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import static com.quaritor.teacher.TestTeacherApplication.server;
import static com.quaritor.teacher.TestTeacherApplication.settle;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.dynamicsOf;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.list;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.openMain;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.pickItem;
import static com.quaritor.teacher.activity.dynamic.DynamicReplyActivityTest.pickPictures;
import static com.quaritor.teacher.activity.dynamic.DynamicReplyActivityTest.putPictures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewMessageActivityTest {

    /**
     * Kept so a test can read the dynamics list of the same main screen after posting.
     */
    private MainActivity main;

    /** The dynamics tab, its 发布 menu, then the kind of message: the compose screen it opens. */
    private NewMessageActivity compose(String kind) {
        main = openMain("13800000002");
        ((ViewPager) main.findViewById(R.id.main_pager)).setCurrentItem(2);
        shadowOf(main).clickMenuItem(R.id.menu_dynamic_add);
        // Runs pending work so the menu's choice list is shown before pickItem looks for the kind.
        settle();
        pickItem(kind);
        return Robolectric.buildActivity(NewMessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void addPictures(NewMessageActivity compose, int n) {
        ViewGroup photos = (ViewGroup) compose.findViewById(R.id.new_dynamic_photos);
        // Clicks the last child of the photo strip, the one that opens the picker.
        photos.getChildAt(photos.getChildCount() - 1).performClick();
        pickPictures(compose, n);
    }

    /** 谁可以看 → 指定班级: the class screen it opens. */
    private ActivityController<SelectGradeActivity> chooseClasses(NewMessageActivity compose) {
        compose.findViewById(R.id.new_dynamic_class).performClick();
        pickItem("指定班级");
        // peek leaves the started intent queued, so returnTo can take it later with
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(compose).peekNextStartedActivityForResult().intent;
        ActivityController<SelectGradeActivity> classes = Robolectric.buildActivity(SelectGradeActivity.class, intent).setup();
        settle();
        return classes;
    }

    /** Hands the class screen's result back to the compose screen, as closing it does. */
    private void returnTo(NewMessageActivity compose, Activity from) {
        ShadowActivity.IntentForResult started = shadowOf(compose).getNextStartedActivityForResult();
        // Replays the request's intent with the class screen's result code and data, so the
        // compose screen handles it as a returned result.
        shadowOf(compose).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private void send(NewMessageActivity compose, String text) {
        ((TextView) compose.findViewById(R.id.new_dynamic_comment)).setText(text);
        // settle after the click lets the upload and post finish before any assertion.
        compose.findViewById(R.id.send_message).performClick();
        settle();
    }

    @Test
    public void aRecipeWithPicturesForAChosenClassIsPostedAndShownFirstInTheDynamics() throws IOException {
        // Two pictures are made ready for the picker to return.
        putPictures(2);
        NewMessageActivity compose = compose("食谱");
        addPictures(compose, 2);
        SelectGradeActivity classes = chooseClasses(compose).get();
        shadowOf((ListView) classes.findViewById(R.id.select_grade_list)).performItemClick(0);
        classes.findViewById(R.id.select_grade_sure).performClick();
        returnTo(compose, classes);
        assertEquals("大一班", ((TextView) compose.findViewById(R.id.new_dynamic_class_label)).getText().toString());

        send(compose, "下周一加餐：酸奶和香蕉。");
        assertTrue(compose.isFinishing());
        // The post is expected under id 22; the refusal test shows 21 rows before anything is
        // posted.
        JsonObject stored = server.find("dynamics", "id", "22");
        assertEquals(3, stored.get("type").getAsInt());
        assertEquals(3, stored.get("display").getAsInt());
        // Only the first class, the one tapped on the class screen.
        assertEquals("[1]", stored.getAsJsonArray("classIds").toString());
        assertEquals(2, stored.getAsJsonArray("images").size());
        ListView list = list(dynamicsOf(main));
        // Header views come before the data rows, so the newest dynamic is at index
        // getHeaderViewsCount().
        Dynamic first = (Dynamic) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals(22, first.id);
        assertEquals("食谱", first.getType());
    }

    @Test
    public void aMessageTakes499CharactersAndNinePicturesAtMost() throws IOException {
        putPictures(10);
        NewMessageActivity compose = compose("公告");
        StringBuilder text = new StringBuilder();
        // 500 characters, one more than the 499 that the test below manages to post.
        for (int i = 0; i < 500; i++) {
            text.append('字');
        }
        send(compose, text.toString());
        assertEquals("字数过多", ShadowToast.getTextOfLatestToast());
        assertFalse(compose.isFinishing());

        addPictures(compose, 10);
        // Picking 10 gives the toast and keeps only 9, as the child count below checks.
        assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
        ViewGroup photos = (ViewGroup) compose.findViewById(R.id.new_dynamic_photos);
        assertEquals(9, photos.getChildCount());
        // substring(1) drops one character, leaving 499, which is posted.
        send(compose, text.substring(1));
        JsonObject stored = server.find("dynamics", "id", "22");
        assertEquals(499, stored.get("comment").getAsString().length());
        assertEquals(9, stored.getAsJsonArray("images").size());
        assertEquals(2, stored.get("type").getAsInt());
    }

    @Test
    public void aScreenOpenedWithoutAKindPostsANotice() {
        main = openMain("13800000002");
        // Built with no intent extras, so no kind is chosen.
        NewMessageActivity compose = Robolectric.buildActivity(NewMessageActivity.class).setup().get();
        assertEquals("公告", ((TextView) compose.findViewById(R.id.new_dynamic_type_label)).getText().toString());
        send(compose, "明天放假一天。");
        assertTrue(compose.isFinishing());
        // Type 2 here is the same value the 公告 post in the limits test is stored with.
        assertEquals(2, server.find("dynamics", "id", "22").get("type").getAsInt());
    }

    @Test
    public void anEmptyMessageOrNoChosenClassIsRefused() {
        NewMessageActivity compose = compose("作业");
        // No text and no pictures, so the send is refused.
        send(compose, "");
        assertEquals("内容或图片不能同时为空", ShadowToast.getTextOfLatestToast());

        ActivityController<SelectGradeActivity> classes = chooseClasses(compose);
        // Confirming with no class selected gives the toast and leaves the class screen open.
        classes.get().findViewById(R.id.select_grade_sure).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        assertFalse(classes.get().isFinishing());
        classes.get().onBackPressed();
        returnTo(compose, classes.get());
        // Backing out leaves the default audience label in place.
        assertEquals("全园师生", ((TextView) compose.findViewById(R.id.new_dynamic_class_label)).getText().toString());
        // Still the 21 seeded rows: neither attempt posted anything.
        assertEquals(21, server.table("dynamics").size());
    }
}
