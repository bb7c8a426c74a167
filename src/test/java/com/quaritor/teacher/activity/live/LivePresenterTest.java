/*
 * Tests LivePresenter against a LiveView made with a dynamic proxy that records every call. Each
 * call's name goes into the list in order, and its arguments go into the map, keyed by name. The
 * test lists course 2's questions and rejects an empty question. It then asks a new one and
 * replies to it, checking both the view calls and the reply stored on the server.
 */
package com.quaritor.teacher.activity.live;

import com.google.gson.JsonObject;
import com.quaritor.android.net.modal.Moment;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.quaritor.teacher.activity.live.ParentSchoolFragmentTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LivePresenterTest {

    /** The view's calls, by name, in order; the last arguments of each. */
    private final List<String> calls = new ArrayList<>();
    /**
     * Keyed by method name, so each call overwrites the arguments of the one before it with that
     * name.
     */
    private final Map<String, Object[]> args = new HashMap<>();

    private LivePresenter presenter() {
        // The handler returns null for every method, so it only fits view methods that return void
        // or an object.
        LiveView view = (LiveView) Proxy.newProxyInstance(LiveView.class.getClassLoader(), new Class<?>[]{LiveView.class},
                (proxy, method, arguments) -> {
                    calls.add(method.getName());
                    args.put(method.getName(), arguments);
                    return null;
                });
        return new LivePresenter(view);
    }

    @SuppressWarnings("unchecked")
    private List<Moment> questions() {
        // The list handed to the latest getCourseQuestionList call.
        return (List<Moment>) args.get("getCourseQuestionList")[0];
    }

    @Test
    public void courseQuestionsAreListedAskedAndRepliedTo() {
        logIn();
        LivePresenter presenter = presenter();
        presenter.getCourseQuestionListByCourseIdAndPage(2, 1);
        TestTeacherApplication.settle();
        assertEquals(2, questions().size());
        assertEquals("启发式提问适合几岁的孩子？", questions().get(0).content);

        // The empty question is rejected before any request, so the error toast can be checked
        // without a settle.
        presenter.createQuestionByCourseId(2, "");
        assertEquals("问题不能为空", args.get("showErrorToast")[0]);
        presenter.createQuestionByCourseId(2, "每天看多久动画合适？");
        TestTeacherApplication.settle();
        // The loading modal is dismissed right before the success call, and these are the last two
        // view calls.
        assertEquals(calls.get(calls.size() - 2), "dismissLoadingModal");
        assertEquals("createQuestionSuccess", calls.get(calls.size() - 1));

        presenter.getCourseQuestionListByCourseIdAndPage(2, 1);
        TestTeacherApplication.settle();
        // Listing again puts the new question first.
        Moment asked = questions().get(0);
        assertEquals("每天看多久动画合适？", asked.content);
        presenter.replayQuestionCommentByCourseIdAndQuestionId(2, asked.id, 0, "一次不超过二十分钟。");
        TestTeacherApplication.settle();
        assertTrue(calls.contains("replyQuestionSuccess"));
        JsonObject stored = TestTeacherApplication.server.find("courseQuestions", "id", String.valueOf(asked.id));
        assertEquals("一次不超过二十分钟。", stored.getAsJsonArray("replies").get(0).getAsJsonObject().get("content").getAsString());
        // The question is stored under the logged-in teacher, logicId 2.
        assertEquals(2, stored.get("userId").getAsInt());
    }
}
