/*
 * Stand-in for pdfviewpager's page adapter. Drawing PDF pages is not rebuilt: the adapter reads
 * the page count from the file and gives one plain view per page, showing "第 n / N 页". The
 * count is the number of page objects (/Type /Page) in the file, looked for in its
 * Flate-compressed streams as well when the plain text holds none (object streams). A file that
 * is missing, is not a PDF (no "%PDF-" at its start) or holds no page calls the error callback
 * and gives no pages.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import es.voghdev.pdfviewpager.library.PDFLoadErrorCallback;

public class BasePDFPagerAdapter extends PagerAdapter {

    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern STREAM = Pattern.compile("stream\r?\n");

    protected final Context context;
    private int pageCount;

    public BasePDFPagerAdapter(Context context, String pdfPath, PDFLoadErrorCallback errorCallback) {
        this.context = context;
        try {
            pageCount = countPages(new File(pdfPath));
        } catch (IOException e) {
            pageCount = 0;
        }
        if (pageCount == 0) {
            errorCallback.showPDFError();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setBackgroundColor(Color.WHITE);
        page.setTextColor(Color.DKGRAY);
        page.setGravity(Gravity.CENTER);
        page.setText("第 " + (position + 1) + " / " + pageCount + " 页");
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Nothing stays open: the file was read once, for its page count. */
    public void close() {
    }

    private static int countPages(File file) throws IOException {
        byte[] bytes = read(file);
        String text = new String(bytes, LATIN1);
        if (!text.startsWith("%PDF-")) {
            return 0;
        }
        int pages = count(text);
        if (pages > 0) {
            return pages;
        }
        Matcher stream = STREAM.matcher(text);
        while (stream.find()) {
            int start = stream.end();
            int end = text.indexOf("endstream", start);
            if (end < 0) {
                break;
            }
            pages += count(inflate(bytes, start, end - start));
        }
        return pages;
    }

    private static int count(String text) {
        int pages = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            pages++;
        }
        return pages;
    }

    /** The stream's bytes inflated, or nothing when it is not Flate-compressed. */
    private static String inflate(byte[] bytes, int offset, int length) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes, offset, length);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            return "";
        } finally {
            inflater.end();
        }
        return new String(out.toByteArray(), LATIN1);
    }

    private static byte[] read(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
