/*
 * Callbacks a download reports: start, progress, finished file, failure text and size.
 */
package com.quaritor.teacher.activity.teacherBook.pdf;

import java.io.File;

public interface PDFDownloadListener {
    void onStartDownload();

    void onProgress(int progress);

    void onFinishDownload(File file);

    void onFail(String errorInfo);

    void onGetSize(long size);

}
