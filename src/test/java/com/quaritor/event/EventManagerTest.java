/*
 * Robolectric tests that push a JSON server notification through EventManager while a logged-in
 * teacher's main screen is open. They then check either the screen or the stub server's
 * im_sessions table, settling the app after each step so queued work has run.
 */
package com.quaritor.event;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaritor.core.notification.BaseNotification;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

    /**
     * Logs in before building the activity, then settles so the screen's startup work is done
     * before any notification arrives.
     */
    private MainActivity mainScreenOf(String mobile) {
        TestTeacherApplication.logIn(mobile);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestTeacherApplication.settle();
        return main;
    }

    private void receive(String type, int userId) {
        // The JSON is built by concatenation, so type and userId go in unescaped.
        EventManager.onReceivedNotification(BaseNotification.parse(
                "{\"type\":\"" + type + "\",\"data\":{\"id\":" + userId + "}}"));
        TestTeacherApplication.settle();
    }

    @Test
    public void leavingTheClassRebuildsTheMainScreen() {
        MainActivity main = mainScreenOf("13800000002");

        // An exit_class for id 2 must finish the open main screen.
        receive("exit_class", 2);

        assertTrue(main.isFinishing());
    }

    @Test
    public void anotherUserLeavingDropsTheirConversation() {
        MainActivity main = mainScreenOf("13800000002");

        receive("unbind_baby", 4);

        assertFalse(main.isFinishing());
        boolean dropped = false;
        // Looks for account u2's session with u4 carrying a positive deletedId, which is taken as
        // dropped; any one matching row is enough.
        for (JsonElement row : TestTeacherApplication.server.table("im_sessions")) {
            JsonObject session = row.getAsJsonObject();
            dropped |= session.get("account").getAsString().equals("u2") && session.get("sessionId").getAsString().equals("u4")
                    && session.get("deletedId").getAsLong() > 0;
        }
        assertTrue(dropped);
    }
}
