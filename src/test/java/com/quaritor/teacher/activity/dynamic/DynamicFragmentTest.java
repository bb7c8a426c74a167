/*
 * Drives the dynamics tab of the main screen under Robolectric against the test application's stub
 * server, checking paging, filtering by type, opening videos and pictures, folding long text,
 * liking, scoring, deleting and sharing. Static helpers log in, build MainActivity, find the
 * DynamicFragment among its fragments and read rows straight from the list adapter, which holds
 * Dynamic items with their Reply items right after them; the reply test reuses these helpers. Each
 * test edits server rows first and only then opens the tab, so the first page is loaded from the
 * edited data. After each click a helper settles before the server table or the adapter is
 * checked.
 */
package com.quaritor.teacher.activity.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.Dynamic;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.ui.ptr.PullToRefreshLayout;
import com.quaritor.core.base.PreviewImageActivity;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.quaritor.teacher.TestTeacherApplication.server;
import static com.quaritor.teacher.TestTeacherApplication.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    private MainActivity main;
    private DynamicFragment fragment;

    /** Logs in and opens the main screen, whose dynamics tab loads its first page. */
    public static MainActivity openMain(String mobile) {
        TestTeacherApplication.logIn(mobile);
        return showMain();
    }

    public static MainActivity showMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-looper tasks scheduled up to one simulated second ahead, then settles, so the
        // first page has been requested and answered before the caller looks at the tab.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        return main;
    }

    public static DynamicFragment dynamicsOf(MainActivity main) {
        // Returns the first attached DynamicFragment; if setup attached none, the test fails with
        // an AssertionError instead of getting null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                return (DynamicFragment) f;
            }
        }
        throw new AssertionError("no dynamics tab");
    }

    private void openDynamics() {
        main = openMain("13800000002");
        fragment = dynamicsOf(main);
    }

    public static ListView list(DynamicFragment fragment) {
        return (ListView) fragment.getView().findViewById(R.id.dynamic_recycler);
    }

    /** The dynamics in the list, in order (replies left out). */
    private List<Dynamic> dynamics() {
        List<Dynamic> dynamics = new ArrayList<>();
        ListAdapter adapter = list(fragment).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Replies share the adapter with dynamics, so only Dynamic instances are kept; sizes
            // asserted below count dynamics, not rows.
            if (adapter.getItem(i) instanceof Dynamic) {
                dynamics.add((Dynamic) adapter.getItem(i));
            }
        }
        return dynamics;
    }

    /** The row the list shows at that position (of its adapter). */
    static View row(DynamicFragment fragment, int position) {
        ListView list = list(fragment);
        // Asks the adapter for a fresh row with a null convertView instead of taking a ListView
        // child, so any position works whether or not it is laid out on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static int positionOf(DynamicFragment fragment, int dynamicId) {
        ListAdapter adapter = list(fragment).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only Dynamic items are matched by id, so a reply row is never returned; an absent id
            // fails the test instead of giving -1.
            if (adapter.getItem(i) instanceof Dynamic && ((Dynamic) adapter.getItem(i)).id == dynamicId) {
                return i;
            }
        }
        throw new AssertionError("no dynamic " + dynamicId);
    }

    private View rowOf(int dynamicId) {
        return row(fragment, positionOf(fragment, dynamicId));
    }

    private Dynamic shown(int dynamicId) {
        return (Dynamic) list(fragment).getAdapter().getItem(positionOf(fragment, dynamicId));
    }

    private View firstPicture(View row) {
        // The pictures block holds a container whose first child is the first picture; a row with
        // no pictures makes this fail.
        return ((ViewGroup) ((ViewGroup) row.findViewById(R.id.item_dynamic_images)).getChildAt(0)).getChildAt(0);
    }

    /** A finger dragged over the list, from its top (dy > 0: refresh) or its end (dy < 0: load more). */
    private void pull(float dy) {
        PullToRefreshLayout layout = (PullToRefreshLayout) fragment.getView().findViewById(R.id.dynamic_ptr);
        // Selection plus a fixed 720 by 1200 measure and layout run twice, so the list is laid out
        // and sits at the edge the drag starts from: position 0 when dy is positive, the last
        // adapter position otherwise.
        for (int i = 0; i < 2; i++) {
            list(fragment).setSelection(dy > 0 ? 0 : list(fragment).getAdapter().getCount() - 1);
            layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
            layout.layout(0, 0, 720, 1200);
        }
        // The four events share one timestamp and x = 100, while y goes from 600 by half of dy and
        // then all of it. For example, pull(-600) moves through 600, 300 and 0 and releases at 0.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 600, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600 + dy / 2, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600 + dy, 0));
        settle();
    }

    public static void pickItem(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be a support AlertDialog or a framework one. Items are compared by
        // their String.valueOf text, and the first equal one is clicked.
        ListView items = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getListView()
                : ((android.app.AlertDialog) dialog).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(null, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Expects the latest dialog to be a support AlertDialog; which is one of the Dialog.BUTTON_*
     * constants.
     */
    public static void pressButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        settle();
    }

    private JsonObject dynamicRow(int id) {
        // Finds the server's dynamics row by its id as a string. Tests add properties to it before
        // opening the tab and read it again after an action to see what the server stored.
        return server.find("dynamics", "id", String.valueOf(id));
    }

    @Test
    public void browsingPagesFiltersByTypeAndOpensVideosAndPictures() {
        // Two more published 动态, so that type has a second page too (11 in all).
        for (int id : new int[]{17, 18}) {
            // Each added dynamic gets passed = 1 and its own audit time (base plus id), so the
            // server lists it among the published ones.
            dynamicRow(id).addProperty("passed", 1);
            dynamicRow(id).addProperty("audit_time", 1796000000 + id);
        }
        openDynamics();
        // The first page holds 10 dynamics with 21 on top; pulling up from the end loads the next
        // page, bringing the list to 17.
        assertEquals(10, dynamics().size());
        assertEquals(21, dynamics().get(0).id);
        pull(-600);
        assertEquals(17, dynamics().size());

        // The 动态 button shows that type only, and keeps it for loading more and for a refresh.
        main.findViewById(R.id.dynamic_type).performClick();
        settle();
        // Filtered, the first page is 10 again. Loading more adds the one remaining item of that
        // type for 11, and a refresh from the top drops back to a first page of 10, still
        // filtered, as the loop checks.
        assertEquals(10, dynamics().size());
        pull(-600);
        assertEquals(11, dynamics().size());
        pull(600);
        assertEquals(10, dynamics().size());
        for (Dynamic dynamic : dynamics()) {
            assertEquals("动态", dynamic.getType());
        }

        // The video area of dynamic 21 starts SmallVideoPlayerActivity, and its path extra ends
        // with the served video file.
        rowOf(21).findViewById(R.id.video_layout).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(SmallVideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertTrue(video.getStringExtra("path").endsWith("files/videos/dance.mp4"));

        // The preview gets the dynamic's id in the commentId extra and must stay open once it is
        // built from that intent.
        firstPicture(rowOf(16)).performClick();
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(16, preview.getIntExtra("commentId", 0));
        assertFalse(Robolectric.buildActivity(PreviewImageActivity.class, preview).setup().get().isFinishing());
    }

    @Test
    public void aRowRecycledForAnotherLongDynamicShowsItFoldedWithItsShowAllButton() {
        // A comment of 201 copies of one character is long enough to be folded behind a show-all
        // button; both 16 and 21 get it.
        String longText = new String(new char[201]).replace('\0', '字');
        dynamicRow(16).addProperty("comment", longText);
        dynamicRow(21).addProperty("comment", longText);
        openDynamics();
        ListView list = list(fragment);
        View row = rowOf(16);
        View comment = row.findViewById(R.id.item_dynamic_comment);
        View showAll = row.findViewById(R.id.show_all);
        // Keeps the folded height, expands with show all, then rebinds the same row to 16 so the
        // expanded WRAP_CONTENT height is applied.
        int folded = comment.getLayoutParams().height;
        showAll.performClick();
        list.getAdapter().getView(positionOf(fragment, 16), row, list);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, comment.getLayoutParams().height);

        // The expanded row is reused for 14 and then for the long dynamic 21, which must come back
        // folded with its show-all button visible at WRAP_CONTENT height; 16's expanded state must
        // not carry over.
        for (int id : new int[]{14, 21}) {
            list.getAdapter().getView(positionOf(fragment, id), row, list);
        }
        assertEquals(folded, comment.getLayoutParams().height);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, showAll.getLayoutParams().height);
        assertEquals(View.VISIBLE, showAll.getVisibility());
    }

    @Test
    public void likingTogglesAndScoringAddsToTheServersScore() {
        openDynamics();
        // The first pass likes and the second unlikes. The popup label, the server's likes array
        // and the shown like flag change together: [2] then [] on the server, and 1 then 0 in the
        // list.
        for (int i = 0; i < 2; i++) {
            rowOf(16).findViewById(R.id.button_more).performClick();
            PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertEquals(i == 0 ? "赞" : "取消",
                    ((TextView) more.getContentView().findViewById(R.id.like_text)).getText().toString());
            more.getContentView().findViewById(R.id.like).performClick();
            settle();
            assertEquals(i == 0 ? "[2]" : "[]", dynamicRow(16).getAsJsonArray("likes").toString());
            assertEquals(i == 0 ? 1 : 0, shown(16).like);
        }

        // Scoring uses the same popup. Picking the 3-point item shows the success toast, and 3 is
        // both stored on the server and shown in the list.
        rowOf(16).findViewById(R.id.button_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.add_sorce).performClick();
        pickItem("3分");
        assertEquals("加分成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3, dynamicRow(16).get("score").getAsInt());
        assertEquals(3, shown(16).score);
    }

    @Test
    public void deletingADynamicAPictureAndAReplyChangesTheServerAndTheList() {
        openDynamics();
        // Deleting dynamic 21 is confirmed with the neutral button; its server row is gone and 16
        // becomes the first dynamic.
        rowOf(21).findViewById(R.id.item_dynamic_delete).performClick();
        pressButton(Dialog.BUTTON_NEUTRAL);
        assertNull(dynamicRow(21));
        assertEquals(16, dynamics().get(0).id);

        // A long press on a picture offers 删除, confirmed with the negative button, which empties
        // the images both on the server and in the shown dynamic.
        firstPicture(rowOf(14)).performLongClick();
        pickItem("删除");
        pressButton(Dialog.BUTTON_NEGATIVE);
        assertEquals(0, dynamicRow(14).getAsJsonArray("images").size());
        assertEquals(0, shown(14).getImages().size());

        // The reply to dynamic 14 sits at the next adapter position. Deleting it removes reply 12
        // from the server, and that position then holds no Reply.
        int reply = positionOf(fragment, 14) + 1;
        row(fragment, reply).findViewById(R.id.item_dynamic_reply_content).performLongClick();
        pickItem("删除");
        pressButton(Dialog.BUTTON_NEGATIVE);
        assertNull(server.find("replies", "id", "12"));
        assertFalse(list(fragment).getAdapter().getItem(reply) instanceof Reply);
    }

    @Test
    public void sharingAPictureRecordsTheShareOnceAPlatformIsPicked() {
        openDynamics();
        firstPicture(rowOf(16)).performLongClick();
        pickItem("分享");
        // Choosing 分享 records a share at once for the picture's key with shared = 0; it is taken
        // as the first row of the shares table.
        JsonObject share = server.table("shares").get(0).getAsJsonObject();
        assertEquals("painting.png", share.get("imgKey").getAsString());
        assertEquals(0, share.get("shared").getAsInt());

        // Picking a platform in the next dialog sets shared to 1 on the object read above.
        pickItem("WEIXIN");
        assertEquals(1, share.get("shared").getAsInt());
    }
}
