/*
 * Tests the teacher-book list: a free book downloads and later opens from its cached PDF, a cached
 * file of the wrong size is deleted and downloaded again, and a search needs a word. Buying
 * without WeChat payment support creates no order, paid books appear on the bought list, and an
 * empty search result is replaced by the full list on resume. Login, menu navigation, next-screen
 * building and settling come from RankingListTest. The private helpers find a book's row through
 * the list adapter and derive its cache file. awaitNext waits for the reader, which starts only
 * after a size check on another thread.
 */
package com.quaritor.teacher.activity.teacherBook;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quaritor.android.R;
import com.quaritor.android.common.string.MD5;
import com.quaritor.android.net.modal.TeacherBook;
import com.quaritor.teacher.TestTeacherApplication;
import com.quaritor.teacher.activity.teacherBook.pdf.PDFReadActivity;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.quaritor.teacher.activity.rank.RankingListTest.logIn;
import static com.quaritor.teacher.activity.rank.RankingListTest.menu;
import static com.quaritor.teacher.activity.rank.RankingListTest.next;
import static com.quaritor.teacher.activity.rank.RankingListTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherBookIndexActivityTest {

    /**
     * The stub server's copy of book 1, whose length is the size the downloaded cache file must
     * have.
     */
    private static final File BOOK_1 = new File("stubs/server/com/quaritor/stubserver/files/books/1.pdf");

    @Test
    public void aFreeBookDownloadsOnceAndThenOpensFromItsCachedFile() {
        logIn("13800000002");
        TeacherBookIndexActivity books = menu(R.id.main_teacher_book);
        open(books, "小班语言活动教案");
        PDFReadActivity reader = awaitNext(books);
        assertEquals("download", reader.getIntent().getStringExtra("type"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File cached = cached(reader.getIntent().getStringExtra("url"));
        PDFViewPager pages = (PDFViewPager) reader.findViewById(R.id.pdfViewPager);
        // Settles up to 300 times until the pager has an adapter, which happens once the
        // downloaded file is opened.
        for (int i = 0; i < 300 && pages.getAdapter() == null; i++) {
            settle();
        }
        // The cached file has the same byte count as the server's file, so the whole book was
        // saved.
        assertEquals(BOOK_1.length(), cached.length());
        assertEquals(3, pages.getAdapter().getCount());

        // The second tap finds the cached file, so the reader is started with type "read" and that
        // file instead of downloading.
        open(books, "小班语言活动教案");
        PDFReadActivity again = awaitNext(books);
        assertEquals("read", again.getIntent().getStringExtra("type"));
        assertEquals(cached, again.getIntent().getSerializableExtra("file"));
    }

    @Test
    public void aCachedFileOfAnotherSizeIsDroppedAndTheBookDownloadedAgain() throws Exception {
        logIn("13800000002");
        TeacherBookIndexActivity books = menu(R.id.main_teacher_book);
        // The cache name is derived from the row's path, the same address the first test reads
        // from the reader's url extra.
        File cached = cached(book(books, "小班语言活动教案").path);
        cached.getParentFile().mkdirs();
        // A few bytes only, so the cached size cannot match the server's file.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("cut short".getBytes("UTF-8"));
        }
        open(books, "小班语言活动教案");
        PDFReadActivity reader = awaitNext(books);
        assertEquals("download", reader.getIntent().getStringExtra("type"));
        // The short file is deleted before the reader is started with type "download".
        assertFalse(cached.exists());
    }

    @Test
    public void searchingNeedsAWordBuyingStaysUnpaidWithoutWeChatAndPaidBooksAreListedAsBought() {
        logIn("13800000002");
        TeacherBookIndexActivity books = menu(R.id.main_teacher_book);
        // With the search field empty, only the prompt toast is shown.
        books.findViewById(R.id.seach_btn).performClick();
        assertEquals("请输入要查找的教案名称", ShadowToast.getTextOfLatestToast());
        ((EditText) books.findViewById(R.id.seach_edit)).setText("科学");
        books.findViewById(R.id.seach_btn).performClick();
        settle();
        // titles joins book names, each followed by a comma, so one match reads as a single name
        // and a comma.
        assertEquals("中班科学探索教案,", titles(books));

        open(books, "中班科学探索教案");
        settle();
        // Buying stops at the payment step with the toast saying WeChat cannot pay.
        assertEquals("您当前微信版本不支持支付", ShadowToast.getTextOfLatestToast());
        // No pay order of resource_type 4 is left in payOrders.
        for (com.google.gson.JsonElement order : TestTeacherApplication.server.table("payOrders")) {
            assertFalse(order.getAsJsonObject().get("resource_type").getAsInt() == 4);
        }

        // Records a paid order on the test server before the bought-books screen is opened.
        TestTeacherApplication.paid(2, 4, 2);
        shadowOf(books).clickMenuItem(R.id.menu_buy_teacher_book);
        BuyTeacherBookActivity bought = next(books);
        assertEquals("中班科学探索教案,", titles(bought));
    }

    @Test
    public void onReturnTheBooksAreListedAgainAfterASearchThatFoundNothing() {
        logIn("13800000002");
        // Built directly rather than through the menu so the controller can pause and resume the
        // screen.
        ActivityController<TeacherBookIndexActivity> screen = Robolectric.buildActivity(TeacherBookIndexActivity.class).setup();
        settle();
        TeacherBookIndexActivity books = screen.get();
        String all = titles(books);
        ((EditText) books.findViewById(R.id.seach_edit)).setText("没有这本");
        books.findViewById(R.id.seach_btn).performClick();
        settle();
        // The search found no book rows.
        assertEquals("", titles(books));
        // Resuming lists every book again and shows the list view.
        screen.pause().resume();
        settle();
        assertEquals(all, titles(books));
        assertTrue(books.findViewById(R.id.content_list).isShown());
    }

    /** Where the screens keep a book's PDF: the MD5 of its address, under file/ of the app's public folder. */
    private static File cached(String path) {
        // For example, a book whose address hashes to H is cached as <public folder named by the
        // package>/file/H.pdf.
        return new File(Environment.getExternalStoragePublicDirectory(RuntimeEnvironment.getApplication().getPackageName())
                + "/file" + File.separator + MD5.getStringMD5(path) + ".pdf");
    }

    /** Taps the button of the book's row (查看 or 购买). */
    private static void open(Activity screen, String name) {
        ListView list = (ListView) screen.findViewById(R.id.content_list);
        // books keeps null for non-book rows, so the index found there is also the adapter
        // position. getView builds that row, and its btn_buy is clicked.
        list.getAdapter().getView(books(screen).indexOf(book(screen, name)), null, list).findViewById(R.id.btn_buy).performClick();
    }

    private static TeacherBook book(Activity screen, String name) {
        for (TeacherBook book : books(screen)) {
            // Null entries are rows that hold no book and are skipped.
            if (book != null && name.equals(book.name)) {
                return book;
            }
        }
        // A missing book fails with its name rather than an index of -1 later.
        throw new AssertionError("no " + name);
    }

    private static String titles(Activity screen) {
        StringBuilder titles = new StringBuilder();
        for (TeacherBook book : books(screen)) {
            // Non-book rows add nothing, so books A and B give "A,B," and an empty list gives "".
            titles.append(book == null ? "" : book.name + ",");
        }
        return titles.toString();
    }

    /** The list's rows, null where a row is no book. */
    private static List<TeacherBook> books(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.content_list)).getAdapter();
        List<TeacherBook> books = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items that are not TeacherBook become null, which keeps each entry at its adapter
            // position.
            books.add(adapter.getItem(i) instanceof TeacherBook ? (TeacherBook) adapter.getItem(i) : null);
        }
        return books;
    }

    /** The size is asked on a thread of its own: waits for the screen it opens. */
    private static PDFReadActivity awaitNext(Activity from) {
        // Settles up to 300 times until a started activity is recorded on either the application
        // or the screen, then builds it with next.
        for (int i = 0; i < 300 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && shadowOf(from).peekNextStartedActivity() == null; i++) {
            settle();
        }
        return next(from);
    }
}
