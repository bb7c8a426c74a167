/*
 * Main teaching plan screen: a searchable, paged list where unbought books can be paid for through
 * WeChat Pay and bought ones opened as PDFs. The search text and page number drive the presenter's
 * getTeacherBook call, and its results come back to onSuccess. Page 1 replaces the rows and later
 * pages append. pdfPath is shared by row taps, the payment flow and onGetSize. It is set before a
 * size request or a payment, so the size callback and the payment-result event know which file to
 * open. The list is reset and reloaded every time the screen resumes.
 */
package com.quaritor.teacher.activity.teacherBook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.android.common.string.MD5;
import com.quaritor.android.im.common.ui.listview.AutoRefreshListView;
import com.quaritor.android.net.cache.HttpCache;
import com.quaritor.android.net.modal.TeacherBook;
import com.quaritor.android.net.modal.WxPayBean;
import com.quaritor.android.net.service.WxPayService;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.core.CoreKit;
import com.quaritor.core.http.exception.ApiException;
import com.quaritor.core.http.subscribers.HttpSubscriber;
import com.quaritor.event.PayFromTeacherBookEvent;
import com.quaritor.teacher.activity.teacherBook.pdf.DownloadUtils;
import com.quaritor.teacher.activity.teacherBook.pdf.PDFDownloadListener;
import com.quaritor.teacher.activity.wxpay.wxKit;
import com.quaritor.utils.UIHelper;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 教案首页
 */
public class TeacherBookIndexActivity extends JMvpActivity<teacherBookPresenter> implements teacherBookView,PDFDownloadListener{

    private EditText seach_edit;
    private ImageView seach_btn;
    private AutoRefreshListView listView;
    private List<TeacherBook> list = new ArrayList<>();
    private teacherBookAdapter adapter;
    private int page = 1;
    /**
     * Row count of the latest page. A value of 10 means more pages may follow.
     */
    private int mCount;
    /**
     * Last submitted search text. Paging reads the edit box directly instead.
     */
    private String seachStr;
    /**
     * Path of the book last tapped or paid for. Both onGetSize and the payment-result handler read
     * it.
     */
    private String pdfPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_book_index);
        showContentPage();

        seach_edit = findView(R.id.seach_edit);
        seach_btn = findView(R.id.seach_btn);
        listView = findView(R.id.content_list);
        adapter = new teacherBookAdapter(getContext(),list);
        listView.setMode(AutoRefreshListView.Mode.BOTH);
        listView.setAdapter(adapter);

        adapter.setListener(new teacherBookAdapter.teacherBookListener() {
            @Override
            public void goPay(TeacherBook book) {
                goToPay(book);
            }

            @Override
            public void goDeatil(TeacherBook book) {
                // The path is stored before the size request because onGetSize receives only a
                // size and must rebuild the local file name from this path.
                pdfPath = book.path;
                DownloadUtils downloadUtils = new DownloadUtils(CoreKit.getBaseUrl(), TeacherBookIndexActivity.this);
                downloadUtils.getSize(book.path); //首先获取下载文件的大小
            }
        });

        listView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                listView.onRefreshComplete();
            }

            @Override
            public void onRefreshFromEnd() {
                listView.onRefreshComplete();
                // Only a full page of 10 triggers the next request. The query is the edit box's
                // current text, so text typed but not yet submitted goes into the request.
                if (mCount == 10){
                    page++;
                    getPresenter().getTeacherBook(seach_edit.getText().toString(),page);
                }
            }
        });

        seach_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the keyboard's search action or an Enter key event. The event is null
                // for plain IME actions, hence the null check. Unlike the button, this path sends
                // empty text as is.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    seachStr = seach_edit.getText().toString();
                    // Resetting page to 1 makes onSuccess drop the old rows before adding the
                    // search results.
                    page = 1;
                    getPresenter().getTeacherBook(seachStr,page);
                    hideIputKeyboard();
                    // Returning true consumes the action, so the editor does not handle it
                    // further.
                    return true;
                }
                return false;
            }
        });

        seach_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blank or whitespace-only input shows a prompt instead of searching. Non-blank
                // input is sent untrimmed.
                if(seach_edit.getText().toString().trim().length()>0){
                    seachStr = seach_edit.getText().toString();
                    page = 1;
                    getPresenter().getTeacherBook(seachStr,page);
                    hideIputKeyboard();
                }else {
                    UIHelper.ToastMessage(getContext(),"请输入要查找的教案名称");
                }

            }
        });

        // First load, with no search text.
        getPresenter().getTeacherBook("",page);

        // Needed so the payment-result handler receives events. onDestroy undoes it.
        registEventBus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.buy_teacher_book, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_buy_teacher_book){
            // Opens the bought-books screen. The item still passes on to the superclass.
            UIHelper.showBuyTeacherBook(getContext());
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the rows, resets paging and the search box, then reloads page 1. Every return to
        // this screen therefore shows the unfiltered first page again.
        list.clear();
        adapter.notifyDataSetChanged();
        page = 1;
        seach_edit.setText("");
        getPresenter().getTeacherBook("",page);
    }

    /**
     * Runs on the main thread when a PayFromTeacherBookEvent is posted. It reuses the pdfPath
     * saved in goToPay to request the size, and onGetSize then opens or downloads the paid book.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) //支付成功需要跳转到教案详细页
    public void payFromLiveActivity(PayFromTeacherBookEvent event){
        DownloadUtils downloadUtils = new DownloadUtils(CoreKit.getBaseUrl(), TeacherBookIndexActivity.this);
        downloadUtils.getSize(pdfPath); //首先获取下载文件的大小
    }

    @Override
    public void onSuccess(List<TeacherBook> data) {
        // A new search or reload sets page to 1, so the previous rows are dropped first; later
        // pages append.
        if (page == 1){
            list.clear();
        }
        listView.onRefreshComplete();
        list.addAll(data);
        mCount = data.size();
        listView.setMode(data.size() == 10 ? AutoRefreshListView.Mode.BOTH : AutoRefreshListView.Mode.END);
        adapter.notifyDataSetChanged();
        // Unlike the bought-books screen, a non-empty result switches back to the content page, so
        // a search that follows an empty one shows its rows.
        if(page==1&&mCount==0){
            showEmptyPage();
        }else {
            showContentPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEventBus();
    }

    private void registEventBus(){
        // EventBus throws when an object registers twice; the check lets this run more than once.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void unregistEventBus(){
        // Unregisters only an object that is currently registered.
        if ( EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onFailed(String err) {
        UIHelper.ToastMessage(getContext(),err);
    }

    @Override
    protected teacherBookPresenter createPresenter() {
        return new teacherBookPresenter(this);
    }

    /**
     * 隐藏输入法
     *
     */
    public void hideIputKeyboard() {
        // The cast assumes the context is this activity. Posting to the UI thread lets callers use
        // this method from any thread.
        final Activity activity = (Activity) getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mInputKeyBoard = (InputMethodManager) getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Nothing is hidden when no view has focus, since the window token comes from the
                // focused view.
                if (activity.getCurrentFocus()!=null){
                mInputKeyBoard.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                }
            }
        });
    }

    private void goToPay(TeacherBook book){
        // Saved so the payment-result handler knows which file to fetch once payment completes.
        pdfPath = book.path;
        // Payment goes ahead only if the installed WeChat reports an API level of at least
        // PAY_SUPPORTED_SDK_INT; otherwise a toast says the version cannot pay.
        boolean isPaySupported = wxKit.getInstance().api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
        if (isPaySupported){
            // Records this screen's class name as the payment origin in the shared cache before
            // the request is sent.
            HttpCache.getInstance().setPayFrom(TeacherBookIndexActivity.class.getName());
            // Requests signed payment parameters for the book id. On success, each field of
            // wx_signed_data is copied into a PayReq and handed to the WeChat API.
            Subscription subscription = WxPayService.getPayTests(book.id,4)
                    .subscribe(new HttpSubscriber<WxPayBean>() {

                        @Override
                        protected void onSuccess(WxPayBean data) {
                            PayReq req = new PayReq();
                            req.appId			= data.wx_signed_data.appid;
                            req.partnerId		= data.wx_signed_data.partnerId;
                            req.prepayId		= data.wx_signed_data.prepayId;
                            req.nonceStr		= data.wx_signed_data.nonceStr;
                            req.timeStamp		= data.wx_signed_data.timeStamp;
                            req.packageValue	= data.wx_signed_data.packageValue;
                            req.sign			= data.wx_signed_data.sign;
                            wxKit.getInstance().api.sendReq(req);
                        }

                        @Override
                        protected void onApiError(ApiException ex) {

                        }
                    });
            new CompositeSubscription().add(subscription);
        }else {
            UIHelper.ToastMessage(getContext(),"您当前微信版本不支持支付");
        }
    }

    @Override
    public void onGetSize(long size) {
        // Builds the same local path as the bought-books screen: the MD5 of the remote path plus
        // ".pdf", under the package-named public directory's "file" folder.
        final String fileName = MD5.getStringMD5(pdfPath)+".pdf";//查看本地是否存在该文件
        final String downPath = Environment.getExternalStoragePublicDirectory(getPackageName()) + "/file" + File.separator + fileName;
        File file = new File(downPath);
        // Example: the server reports 2048 bytes. A local file of 2048 bytes opens in read mode. A
        // 1500-byte file is deleted and downloaded again. A missing or empty file is downloaded.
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
}
