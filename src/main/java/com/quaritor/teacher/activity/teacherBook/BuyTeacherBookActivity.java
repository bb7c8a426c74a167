/*
 * Lists the teaching plans the user has already bought and opens a chosen one as a PDF. Rows are
 * loaded one page at a time from the presenter. Tapping a row saves its path in pdfPath and asks
 * DownloadUtils for the remote file size. That size arrives in onGetSize, which then either opens
 * a local copy or starts a download. Pulling up from the end asks for the next page only when the
 * last page was full.
 */
package com.quaritor.teacher.activity.teacherBook;

import android.os.Bundle;
import android.os.Environment;

import com.quaritor.android.R;
import com.quaritor.android.common.string.MD5;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.modal.TeacherBook;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.CoreKit;
import com.quaritor.teacher.activity.teacherBook.pdf.DownloadUtils;
import com.quaritor.teacher.activity.teacherBook.pdf.PDFDownloadListener;
import com.quaritor.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已经购买的教案
 */
public class BuyTeacherBookActivity extends JMvpActivity<teacherBookPresenter> implements teacherBookView,PDFDownloadListener {

    private AutoRefreshListView listView;
    /**
     * This is the same list object the adapter reads, so appending here and notifying the adapter
     * is enough to show new rows.
     */
    private List<TeacherBook> list = new ArrayList<>();
    private teacherBookAdapter adapter;
    private int page = 1;
    /**
     * Row count of the most recent page. A value of 10 means the page was full, so another page
     * may follow.
     */
    private int mCount;
    /**
     * Path of the book last tapped. onGetSize needs it because the size callback carries no path.
     */
    private String pdfPath;

    @Override
    protected teacherBookPresenter createPresenter() {
        return new teacherBookPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_teacher_book);
        showContentPage();

        listView = findView(R.id.content_list);
        adapter = new teacherBookAdapter(getContext(),list);
        listView.setMode(AutoRefreshListView.Mode.BOTH);
        listView.setAdapter(adapter);

        adapter.setListener(new teacherBookAdapter.teacherBookListener() {
            @Override
            public void goPay(TeacherBook book) {

            }

            @Override
            public void goDeatil(TeacherBook book) {
                pdfPath = book.path;
                DownloadUtils downloadUtils = new DownloadUtils(CoreKit.getBaseUrl(), BuyTeacherBookActivity.this);
                downloadUtils.getSize(book.path); //首先获取下载文件的大小
            }
        });

        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                // Pulling down only stops the refresh indicator; no request is made.
                listView.onRefreshComplete();
            }

            @Override
            public void onRefreshFromEnd() {
                listView.onRefreshComplete();
                // Example: page 1 returns 10 books, so mCount is 10 and this pull asks for page 2.
                // If page 2 returns 4, mCount becomes 4 and later pulls only stop the indicator.
                if (mCount == 10){
                    page++;
                    getPresenter().getBuyTeacherBook(page);
                }
            }
        });

        getPresenter().getBuyTeacherBook(1);
    }

    @Override
    public void onSuccess(List<TeacherBook> data) {
        listView.onRefreshComplete();
        // Rows are appended, since page is never reset on this screen.
        list.addAll(data);
        mCount = data.size();
        // Mode is BOTH after a full page of 10 and END otherwise.
        listView.setMode(data.size() == 10 ? AutoRefreshListView.Mode.BOTH : AutoRefreshListView.Mode.END);
        adapter.notifyDataSetChanged();
        // The empty page appears only when the first page comes back empty; an empty later page
        // leaves earlier rows in view.
        if(page==1&&mCount==0){
            showEmptyPage();
        }
    }

    @Override
    public void onFailed(String err) {
        UIHelper.ToastMessage(getContext(),err);
    }



    @Override
    public void onStartDownload() {

    }

    @Override
    public void onProgress(int currentLength) {

    }

    @Override
    public void onFinishDownload(File file) {

    }

    @Override
    public void onFail(String error) {

    }

    @Override
    public void onGetSize(long size) {
        // The local copy is named from the MD5 of the remote path plus ".pdf", so the same path
        // always maps to the same file.
        final String fileName = MD5.getStringMD5(pdfPath)+".pdf";//查看本地是否存在该文件
        final String downPath = Environment.getExternalStoragePublicDirectory(getPackageName()) + "/file" + File.separator + fileName;
        File file = new File(downPath);
        // Example: the server reports 2048 bytes. A local file of 2048 bytes opens in read mode.
        // One of 1500 bytes is deleted, and the PDF view opens in download mode with the remote
        // path. A missing or empty file goes straight to download.
        if (file.exists() && file.length() >0){  //存在文件且文件大小大于0，则大小需要做比较，确保下载文件的完整性
            if (size == file.length()){ //文件比较一致，则直接打开
                UIHelper.showPDF(getContext(),"","read",file);
            }else {      //文件不一致，则仍然需要下载
                file.delete();
                UIHelper.showPDF(getContext(),pdfPath,"download",null);
            }

        }else {           //文件不存在，则需要下载
            UIHelper.showPDF(getContext(),pdfPath,"download",null);
        }
    }

}
