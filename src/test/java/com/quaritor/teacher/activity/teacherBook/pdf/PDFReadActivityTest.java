/*
 * Opens the PDF reader directly with the extras url, type and file, and checks two paths. Tapping
 * a page shows the go-to-page popup, whose seek bar turns the pager. A book that cannot be had
 * raises an error toast and closes the reader. The test reads the reader's pdfViewPager and
 * mPDFGoPagePopupWindow fields directly.
 */
package com.quaritor.teacher.activity.teacherBook.pdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.teacher.TestTeacherApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDFReadActivityTest {

    @Test
    public void tappingAPageOffersTheGoToPageBarWhichTurnsToThePagePicked() {
        logIn("13800000002");
        // Reads the stub server's three-page book from disk with type "read".
        PDFReadActivity reader = open("", "read", new File("stubs/server/com/quaritor/stubserver/files/books/1.pdf"));
        reader.pdfViewPager.getChildAt(0).performClick();
        assertTrue(reader.mPDFGoPagePopupWindow.isShowing());
        TextView page = (TextView) reader.mPDFGoPagePopupWindow.getContentView().findViewById(R.id.page_text);
        // The page text counts from 1: the first of three pages.
        assertEquals("第1/3页", page.getText().toString());

        SeekBar bar = (SeekBar) reader.mPDFGoPagePopupWindow.getContentView().findViewById(R.id.seekbar);
        // Progress 3 picks page 3, which is pager index 2 because the pager counts from 0.
        bar.setProgress(3);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly as a
        // finished drag would call it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        settle();
        assertEquals("第3/3页", page.getText().toString());
        assertEquals(2, reader.pdfViewPager.getCurrentItem());
    }

    @Test
    public void aBookWhoseFileCannotBeHadSaysSoAndCloses() {
        logIn("13800000002");
        // A book file the stub server cannot supply, opened with type "download".
        PDFReadActivity reader = open(TestTeacherApplication.server.url() + "files/books/9.pdf", "download", null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settles up to 300 times until the reader starts finishing after the failed download.
        for (int i = 0; i < 300 && !reader.isFinishing(); i++) {
            settle();
        }
        assertEquals("打开错误，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(reader.isFinishing());
    }

    /** Opens the reader as UIHelper.showPDF does. */
    private static PDFReadActivity open(String url, String type, File file) {
        // A null file is allowed and is read back as null.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFReadActivity.class)
                .putExtra("url", url).putExtra("type", type).putExtra("file", file);
        PDFReadActivity reader = Robolectric.buildActivity(PDFReadActivity.class, intent).setup().get();
        settle();
        return reader;
    }
}
