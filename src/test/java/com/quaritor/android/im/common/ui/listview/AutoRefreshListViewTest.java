/*
 * Tests when AutoRefreshListView asks for a refresh in START and END mode. Each test uses a
 * three-row list whose listener appends "start" or "end" to asked. pullDown plays a downward touch
 * drag. onScroll, onScrollStateChanged and onRefreshComplete are called directly in place of real
 * scrolling.
 */
package com.quaritor.android.im.common.ui.listview;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AutoRefreshListViewTest {

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> asked = new ArrayList<>();

    private AutoRefreshListView list(AutoRefreshListView.Mode mode) {
        AutoRefreshListView list = new AutoRefreshListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1,
                Collections.nCopies(3, "row")));
        list.setMode(mode);
        list.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                asked.add("start");
            }

            @Override
            public void onRefreshFromEnd() {
                asked.add("end");
            }
        });
        return list;
    }

    /**
     * DOWN at y 10, MOVE to y 400, then UP, all with the same timestamp: a 390-pixel downward drag
     * in zero time.
     */
    public static void pullDown(AutoRefreshListView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void startModeRefreshesOnAPullAtTheTopOnceUntilComplete() {
        AutoRefreshListView list = list(AutoRefreshListView.Mode.START);

        pullDown(list);
        // A second pull before onRefreshComplete must not ask again.
        pullDown(list);
        list.onScroll(list, 0, 5, 5);
        list.onRefreshComplete();
        // After completion a pull counts again: the first pull, then this one, makes two.
        pullDown(list);

        assertEquals(Collections.nCopies(2, "start"), asked);
    }

    @Test
    public void endModeLoadsOnceWhenTheLastRowShowsUntilMoreRowsCome() {
        AutoRefreshListView list = list(AutoRefreshListView.Mode.END);

        // In END mode a pull at the top is expected to ask nothing.
        pullDown(list);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // First 0 with 5 visible of 5 total means the last row shows, giving the first "end".
        list.onScroll(list, 0, 5, 5);
        list.onRefreshComplete();
        // Same totals after completion: no new rows came, so no second load.
        list.onScroll(list, 0, 5, 5);
        // The total grows from 5 to 8 with the last row in view, giving the second "end".
        list.onScroll(list, 3, 5, 8);

        assertEquals(Collections.nCopies(2, "end"), asked);
    }
}
