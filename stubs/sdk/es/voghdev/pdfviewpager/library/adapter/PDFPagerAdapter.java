/*
 * Stand-in for pdfviewpager's PDFPagerAdapter: the page adapter with a click listener on every
 * page, made by its Builder from the PDF's path.
 */
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.voghdev.pdfviewpager.library.PDFLoadErrorCallback;

public class PDFPagerAdapter extends BasePDFPagerAdapter {

    private final View.OnClickListener pageClickListener;

    PDFPagerAdapter(Context context, String pdfPath, PDFLoadErrorCallback errorCallback,
                    View.OnClickListener pageClickListener) {
        super(context, pdfPath, errorCallback);
        this.pageClickListener = pageClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = (View) super.instantiateItem(container, position);
        page.setOnClickListener(pageClickListener);
        return page;
    }

    public static class Builder {
        private final Context context;
        private final PDFLoadErrorCallback errorCallback;
        private String pdfPath;
        private View.OnClickListener pageClickListener;

        public Builder(Context context, PDFLoadErrorCallback errorCallback) {
            this.context = context;
            this.errorCallback = errorCallback;
        }

        public Builder setPdfPath(String pdfPath) {
            this.pdfPath = pdfPath;
            return this;
        }

        public Builder setOnPageClickListener(View.OnClickListener listener) {
            pageClickListener = listener;
            return this;
        }

        public PDFPagerAdapter create() {
            return new PDFPagerAdapter(context, pdfPath, errorCallback, pageClickListener);
        }
    }
}
