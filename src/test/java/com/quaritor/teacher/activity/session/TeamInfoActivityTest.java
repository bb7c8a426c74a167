/*
 * Drives the team screens of team 1 against the test server, from the info screen through the
 * member list and a member's detail screen to the muted list, checking both the screens and the
 * server's im_mutes rows. Each screen is built from the intent the previous screen started. open
 * checks that target, then runs the screen's delayed and background work. list lays out a screen's
 * recycler view so its rows can be tapped. The mute must happen before the muted list is opened,
 * because that list is expected to hold two entries when it first loads.
 */
package com.quaritor.teacher.activity.session;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamInfoActivityTest {

    /**
     * Keeps the accounts of im_mutes rows whose tid is "1", in table order, so an account muted
     * later is listed after u5, the one muted from the start.
     */
    private static List<String> mutedInTeam1() {
        List<String> accounts = new ArrayList<>();
        for (JsonElement row : TestTeacherApplication.server.table("im_mutes")) {
            if (row.getAsJsonObject().get("tid").getAsString().equals("1")) {
                accounts.add(row.getAsJsonObject().get("account").getAsString());
            }
        }
        return accounts;
    }

    private static <T extends android.app.Activity> T open(Intent intent, Class<T> type) {
        // Fails here when a tap started some other screen, rather than building the wrong
        // activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        // Advances the main looper by 500 ms so work posted with a delay runs before settle is
        // called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestTeacherApplication.settle();
        return screen;
    }

    private static RecyclerView list(android.app.Activity screen) {
        RecyclerView list = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.team_mute_recycler)).getRecyclerView();
        // A RecyclerView makes view holders only after measure and layout, and the 1000 by 2000
        // bounds leave room for the rows the test taps, so findViewHolderForAdapterPosition does
        // not return null for them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void aMemberMutedFromTheMemberListShowsInTheMutedListWhereItIsUnmuted() {
        TestTeacherApplication.logIn("13800000002");
        Robolectric.buildActivity(MainActivity.class).setup();
        TestTeacherApplication.settle();
        TeamInfoActivity info = open(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TeamInfoActivity.class)
                .putExtra("teamId", "1"), TeamInfoActivity.class);
        // Before any change the team has 5 members and 1 muted account.
        assertEquals("全部群成员(5)", ((TextView) info.findViewById(R.id.team_info_all)).getText().toString());
        assertEquals("禁言列表(1)", ((TextView) info.findViewById(R.id.team_info_disable)).getText().toString());

        info.findViewById(R.id.team_info_all).performClick();
        TeamMemberActivity members = open(shadowOf(info).getNextStartedActivity(), TeamMemberActivity.class);
        // The members: 王园长, 李老师 (the user), 陈家长, 刘家长 (muted), 黄家长.
        list(members).findViewHolderForAdapterPosition(2).itemView.performClick();
        MemberDetailActivity member = open(shadowOf(members).getNextStartedActivity(), MemberDetailActivity.class);
        assertEquals("陈家长", ((TextView) member.findViewById(R.id.team_member_detail_username)).getText().toString());
        member.findViewById(R.id.team_member_detail_mute).performClick();
        TestTeacherApplication.settle();
        assertEquals("禁言成功", ShadowToast.getTextOfLatestToast());
        // The member just muted, u4, is appended after u5.
        assertEquals("[u5, u4]", mutedInTeam1().toString());

        info.findViewById(R.id.team_info_disable).performClick();
        TeamMuteActivity muted = open(shadowOf(info).getNextStartedActivity(), TeamMuteActivity.class);
        // The muted list now holds the seeded account and the new one.
        assertEquals(2, list(muted).getAdapter().getItemCount());
        // Row 0 is the member muted in this test, since only u5 is left once the unmute is
        // confirmed.
        list(muted).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // button1 is the dialog's positive button, which confirms the unmute.
        dialog.findViewById(android.R.id.button1).performClick();
        TestTeacherApplication.settle();
        // The row is removed from the list that is already open, without reopening the screen.
        assertEquals(1, list(muted).getAdapter().getItemCount());
        assertEquals("[u5]", mutedInTeam1().toString());
    }
}
