/*
 * Checks that a BaseWebViewActivity rebuilt through recreate still has exactly one child in its
 * empty_frame_layout container.
 */
package com.quaritor.android.ui.base;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.quaritor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {

    @Test
    public void aTurnedPageKeepsItsOneWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra("url", "https://example.com/");
        // recreate destroys the set-up activity and builds a new instance; get returns the new
        // one.
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().recreate().get();
        // Runs work posted during recreation before the children are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.empty_frame_layout)).getChildCount());
    }
}
