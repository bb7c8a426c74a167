/*
 * Shows a PDF in a swipeable pager, either from a File passed in the intent or after the presenter
 * downloads one by URL. Download callbacks drive a progress dialog that cannot be cancelled, with
 * progress values routed through a main-thread Handler; a finished or cached file goes to openPDF,
 * which builds the pager adapter on the UI thread. Tapping a page opens the go-to-page popup; its
 * zero-based result comes back through setPageNumberSuccess to goToPage, which checks it against
 * the adapter's page count. A failed download closes the activity after a toast, and showPDFError
 * also closes it.
 */
package com.quaritor.teacher.activity.teacherBook.pdf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quaritor.android.R;
import com.quaritor.android.common.sys.NetworkUtil;
import com.quaritor.android.ui.ToastUtils;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.widget.dialog.DialogMaker;

import es.voghdev.pdfviewpager.library.PDFLoadErrorCallback;
import es.voghdev.pdfviewpager.library.PDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.BasePDFPagerAdapter;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;

import java.io.File;

public class PDFReadActivity extends JMvpActivity<PDFPresenter> implements PDFView, PDFDownloadListener, PDFLoadErrorCallback, PDFGoPagePopupWindow.SetPageNumberCallback {

    PDFViewPager pdfViewPager;

    /**
     * Kept so goToPage can check requested pages against its count.
     */
    BasePDFPagerAdapter adapter;

    PDFGoPagePopupWindow mPDFGoPagePopupWindow;

    ProgressDialog mProgressDialog;

    File mFile;

    @Override
    protected PDFPresenter createPresenter() {
        return new PDFPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfread);
        pdfViewPager = findViewById(R.id.pdfViewPager);
        // The activity is both the popup's host and its page callback.
        mPDFGoPagePopupWindow = new PDFGoPagePopupWindow(this, this);
        showContentPage();
        getSupportActionBar().hide();
        // The dialog must exist before any download callback tries to show or update it.
        initProgressDialog();
        // The type extra picks the source: "read" opens the File in the file extra, any other
        // value downloads the url extra.
        if (getIntent().getStringExtra("type").equals("read")) {
            openPDF((File) getIntent().getSerializableExtra("file"));
        } else {
            downFileByPdfUrl();
        }
    }

    private void downFileByPdfUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On a non-Wi-Fi connection the user must confirm first; confirming starts the
                // same download as the Wi-Fi path, cancelling closes the activity.
                if (!NetworkUtil.isWifi(getContext())) {
                    Dialog dialog = DialogMaker.createConfirmDialog(getContext(),
                            "当前非wifi网络是否继续?", "确定",
                            "取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    getPresenter().
                                            downloadPDF(PDFReadActivity.this, getIntent().getStringExtra("url"));
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            });
                    dialog.show();
                } else {
                    getPresenter().downloadPDF(PDFReadActivity.this, getIntent().getStringExtra("url"));
                }
            }
        });
    }

    private void setGoPageDialog() {
        if (pdfViewPager != null) {
            // Passes a one-based current page and the page count; the popup sends back a
            // zero-based index. The main view anchors the popup.
            mPDFGoPagePopupWindow.showPopup(findViewById(R.id.main), pdfViewPager.getCurrentItem()+1, pdfViewPager.getAdapter().getCount());
        }
    }

    public void goToPage(int page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (pdfViewPager != null) {
                        if (adapter != null) {
                            // With 10 pages, indexes 1 to 9 go straight through, 10 goes to the
                            // last page (9), 0 goes to the first page, and negative or larger
                            // values are ignored.
                            if (page > 0 && page < adapter.getCount()) {
                                pdfViewPager.setCurrentItem(page);
                            } else if (page == adapter.getCount()) {
                                pdfViewPager.setCurrentItem(adapter.getCount() - 1);
                            } else if (page == 0 && adapter.getCount() > 0) {
                                pdfViewPager.setCurrentItem(0);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a new adapter for the file on each call and stores it for goToPage; tapping a page
     * opens the go-to-page popup.
     */
    private void showPDFView(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mFile = file;
                    adapter = new PDFPagerAdapter
                            .Builder(PDFReadActivity.this, PDFReadActivity.this)
                            .setPdfPath(file.getAbsolutePath())
                            .setOnPageClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    setGoPageDialog();
                                }
                            })
                            .create();
                    pdfViewPager.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts to the UI thread, so download callbacks can call it from any thread; showPDFView posts
     * once more before building the adapter.
     */
    private void openPDF(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPDFView(file);

            }
        });

    }

    /**
     * pageNumber is zero-based, from the popup's release handler.
     */
    @Override
    public void setPageNumberSuccess(int pageNumber) {
        goToPage(pageNumber);
    }

    /**
     * PDFLoadErrorCallback hook: the activity closes instead of showing an error state.
     */
    @Override
    public void showPDFError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                finish();
            }
        });
    }

    /**
     * The presenter calls this when a cached file exists, so no download runs and the progress
     * dialog never appears.
     */
    @Override
    public void onSuccess(File file) {
        openPDF(file);
    }

    @Override
    public void onErrors(String errorString) {

    }

    /**
     * Created while the activity is constructed, so it runs on the main looper; a what value of 1
     * carries a progress value in arg1 for the dialog, whose max is 100.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mProgressDialog.setProgress(msg.arg1);
            }
        }
    };

    @Override
    public void onStartDownload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog();
            }
        });
    }

    @Override
    public void onProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The null check covers calls that arrive after onDestroy has cleared the
                    // handler.
                    if (mHandler != null) {
                        Message message = Message.obtain();
                        message.arg1 = progress;
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onFinishDownload(final File file) {

        // The dialog is dismissed first and the file then opens; both steps run on the UI thread,
        // in that order.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dissProgressDialog();
            }
        });
        openPDF(file);
    }

    @Override
    public void onFail(String errorInfo) {
        // With no file to show, the activity dismisses the dialog, shows a short error toast and
        // closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    dissProgressDialog();
                    ToastUtils.showShort(PDFReadActivity.this, "打开错误，请重试");
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onGetSize(long size) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Removes queued progress messages and drops the handler, so later onProgress calls
            // send nothing.
            if (mHandler != null) {
                mHandler.removeMessages(1);
                mHandler = null;
            }
            if (pdfViewPager != null) {
                // The cast and close run inside the try, so a pager with no adapter yet only
                // prints a stack trace.
                PDFPagerAdapter mPDFPagerAdapter = (PDFPagerAdapter) pdfViewPager.getAdapter();
                mPDFPagerAdapter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A horizontal bar from 0 to 100; back presses and outside touches cannot cancel it, so it
     * stays until a finish or fail callback dismisses it.
     */
    private void initProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle("正在下载中...");
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void showProgressDialog() {
        try {
            if (mProgressDialog != null) {
                // The isShowing check means repeated start callbacks do not show the dialog twice.
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void dissProgressDialog() {
        try {
            if (mProgressDialog != null) {
                // The isShowing check means a dismiss after the dialog is already gone does
                // nothing.
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
