/*
 * Downloads PDFs into a local cache keyed by their URL, or hands an already cached file straight
 * to the view.
 */
package com.quaritor.teacher.activity.teacherBook.pdf;

import android.os.Environment;

import com.quaritor.android.im.common.util.string.MD5;
import com.quaritor.android.ui.base.JPresenter;
import com.quaritor.core.CoreKit;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;

public class PDFPresenter extends JPresenter<PDFView> {

    /**
     * Cache folder: a directory named after the app package in public external storage, plus a
     * file subfolder.
     */
    public String sdcardPath = Environment.getExternalStoragePublicDirectory(ContextUtil.getPackageName()) + "/" + "file";

    protected PDFPresenter(PDFView mvpView) {
        super(mvpView);
    }

    private String baseUrl = CoreKit.getBaseUrl();

    public void downloadPDF(PDFDownloadListener downloadListener, String url) {
        // MD5 of the URL gives the same file name for the same URL, so a repeat request finds the
        // cached copy.
        String pdfName = MD5.getStringMD5(url) + ".pdf";
        String pdfPath = sdcardPath + File.separator + pdfName;
        File pdfFile = new File(pdfPath);
        // A zero-length file counts as not cached and is downloaded again; on a cache hit only
        // onSuccess fires, with no listener callbacks.
        if (pdfFile.exists() && pdfFile.length() > 0) {
            getMvpView().onSuccess(pdfFile);
        } else {
            DownloadUtils downloadUtils = new DownloadUtils(baseUrl, downloadListener);
            downloadUtils.download(url, pdfPath);
        }
    }

}
