/*
 * Callbacks the presenter uses to report a ready PDF file or an error message.
 */
package com.quaritor.teacher.activity.teacherBook.pdf;

import com.quaritor.android.ui.base.JMvpView;

import java.io.File;

public interface PDFView extends JMvpView {

    void onSuccess(File file);

    void onErrors(String errorString);

}
