/*
 * Tests replying to dynamics and to replies through DynamicReplyActivity, and how a reply from
 * another account reaches the dynamics tab and opens its dynamic. The reply screen is reached by
 * clicking a row of the dynamics tab, found with DynamicFragmentTest's helpers, and is then built
 * from the intent MainActivity recorded as started. putPictures and pickPictures are public so
 * other tests can fill the pictures folder and drive the photo picker. putPictures has to run
 * before the picker opens so the picker has files to list.
 */
package com.quaritor.teacher.activity.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaritor.android.R;
import com.quaritor.android.net.modal.Reply;
import com.quaritor.android.ui.im.push.PushKit;
import com.quaritor.android.ui.im.push.PushType;
import com.quaritor.android.ui.im.push.Unread;
import com.quaritor.core.common.media.picker.activity.BGAPhotoPickerActivity;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static com.quaritor.teacher.TestTeacherApplication.server;
import static com.quaritor.teacher.TestTeacherApplication.settle;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.dynamicsOf;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.list;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.openMain;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.positionOf;
import static com.quaritor.teacher.activity.dynamic.DynamicFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicReplyActivityTest {

    /** Puts n pictures into the device's pictures folder, where the photo picker looks. */
    public static void putPictures(int n) throws IOException {
        // Copies one stub picture n times as photo0.png, photo1.png and so on. Files.copy without
        // options throws if a target already exists, so a second call in the same run with
        // overlapping names fails.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            Files.copy(new File("stubs/server/com/quaritor/stubserver/files/images/garden.png").toPath(),
                    new File(dir, "photo" + i + ".png").toPath());
        }
    }

    /** Ticks the first n pictures in the picker the activity opened, presses 完成 and hands the result back. */
    public static void pickPictures(Activity activity, int n) {
        // Takes the next activity started for a result, builds the picker from its intent, clicks
        // the first n grid cells and submits. The picker's result code and data, read only after
        // submit, are then handed back to the calling activity as if the picker had returned.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        BGAPhotoPickerActivity picker = Robolectric.buildActivity(BGAPhotoPickerActivity.class, started.intent).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.photo_picker_grid);
        for (int i = 0; i < n; i++) {
            grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.photo_picker_submit).performClick();
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private DynamicReplyActivity startedReply(MainActivity main) {
        // Builds the reply screen from the intent the main activity started last, and settles so
        // its setup requests finish before use.
        DynamicReplyActivity reply = Robolectric.buildActivity(DynamicReplyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        return reply;
    }

    private void post(DynamicReplyActivity reply, String comment) {
        ((TextView) reply.findViewById(R.id.reply_dynamic_comment)).setText(comment);
        // Sets the comment field, then clicks the post menu item; an empty string checks that
        // posting is refused.
        shadowOf(reply).clickMenuItem(R.id.menu_new_dynamic_post);
        settle();
    }

    @Test
    public void replyingToAReplyWithAPictureShowsItUnderTheDynamicWithTheServersPoints() throws IOException {
        putPictures(1);
        MainActivity main = openMain("13800000002");
        DynamicFragment fragment = dynamicsOf(main);
        // The row after dynamic 21 is its reply, and clicking that reply's text opens a reply to
        // the reply.
        int answered = positionOf(fragment, 21) + 1;
        row(fragment, answered).findViewById(R.id.item_dynamic_reply_content).performClick();
        DynamicReplyActivity reply = startedReply(main);

        RecyclerView photos = (RecyclerView) reply.findViewById(R.id.reply_dynamic_photos);
        ((ViewGroup) photos.getChildAt(0)).getChildAt(0).performClick();
        // The inner view of the first photo cell opens the picker, and one picture is picked
        // before posting.
        pickPictures(reply, 1);
        post(reply, "谢谢！");

        // The toast carries the points the server granted, 2 here. The reply is stored as id 14,
        // refers to reply 13 and has an uploaded image path.
        assertEquals("回复成功,增加积分2", ShadowToast.getTextOfLatestToast());
        assertTrue(reply.isFinishing());
        JsonObject stored = server.find("replies", "id", "14");
        assertEquals(13, stored.get("referId").getAsInt());
        assertTrue(stored.getAsJsonArray("images").get(0).getAsString().contains("/files/dynamic/"));
        // The new reply appears right after the one it answers, in the form author 回复 target:
        // comment, with its one image.
        Reply shown = (Reply) list(fragment).getAdapter().getItem(answered + 1);
        assertEquals("李老师 回复 陈家长: 谢谢！", shown.getContactComment());
        assertEquals(1, shown.getImages().size());
    }

    @Test
    public void anEmptyReplyToADynamicIsRefusedAndATextOneStored() {
        MainActivity main = openMain("13800000002");
        DynamicFragment fragment = dynamicsOf(main);
        row(fragment, positionOf(fragment, 16)).findViewById(R.id.button_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.reply).performClick();
        DynamicReplyActivity reply = startedReply(main);

        // An empty reply shows the prompt toast, keeps the screen open and adds nothing, so the
        // replies table stays at 13 rows.
        post(reply, "");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("请输入回复内容"));
        assertFalse(reply.isFinishing());
        assertEquals(13, server.table("replies").size());

        // A text reply to the dynamic itself earns 1 point and is stored as id 14 with referId 0
        // and dynamicId 16.
        post(reply, "画得真好。");
        assertEquals("回复成功,增加积分1", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.find("replies", "id", "14").get("referId").getAsInt());
        assertEquals(16, server.find("replies", "id", "14").get("dynamicId").getAsInt());
    }

    @Test
    public void aReplyFromAnotherUserIsPushedListedOnTheDynamicsTabAndOpensItsDynamic() throws Exception {
        // After this account logs in, the other account sends a reply to dynamic 14 as another
        // device. The sleep and the settle give the push time to arrive before the main screen is
        // built.
        TestTeacherApplication.logIn("13800000002");
        TestTeacherApplication.asAnotherDevice("13800000001", "dynamic/reply", "id", "14", "replyId", "0", "comment", "拍得好");
        Thread.sleep(1500);
        settle();
        MainActivity main = DynamicFragmentTest.showMain();
        ListView list = list(dynamicsOf(main));

        // Adapter position 0 is a header counting new messages. Clicking it clears the
        // dynamic-reply unread count and starts PushReplyDynamic.
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) header.findViewById(R.id.text_value)).getText().toString().endsWith("条新消息"));
        header.performClick();
        assertEquals(0, PushKit.getInstance().getUnreadCount(PushType.REPLY_DYNAMIC.getType()));
        PushReplyDynamic replies = Robolectric.buildActivity(PushReplyDynamic.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) replies.findViewById(R.id.push_reply_dynamic_list);
        // The newest unread is the last row. Clicking it opens OneDynamicActivity with momentId
        // 14, which lists the dynamic first and the new reply last, without a reply-to part since
        // replyId was 0.
        assertEquals("拍得好", ((Unread) rows.getAdapter().getItem(rows.getCount() - 1)).getContent());

        shadowOf(rows).performItemClick(rows.getCount() - 1);
        Intent one = shadowOf(replies).getNextStartedActivity();
        assertEquals(14, one.getIntExtra("momentId", 0));
        OneDynamicActivity dynamic = Robolectric.buildActivity(OneDynamicActivity.class, one).setup().get();
        settle();
        ListView shown = (ListView) dynamic.findViewById(R.id.one_dynamic_list);
        assertEquals(14, ((com.quaritor.android.net.modal.Dynamic) shown.getAdapter().getItem(0)).id);
        Reply last = (Reply) shown.getAdapter().getItem(shown.getAdapter().getCount() - 1);
        assertEquals("王园长: 拍得好", last.getContactComment());
    }
}
