/*
 * Shows one activity's detail page in a WebView and lets the user move on to the sign-up form. The
 * Active object arrives as the serializable intent extra "active". onCreate reads it before
 * initWebview, which loads its detailUrl. The sign-up click hands the same object to the form
 * screen. On destroy the WebView is torn down after the base class. The ActiveView callbacks stay
 * empty because this screen starts no presenter request.
 */
package com.quaritor.teacher.activity.live.active;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quaritor.android.R;
import com.quaritor.android.net.modal.Active;
import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.utils.UIHelper;

import java.util.List;

public class ActiveDetailActivity extends JMvpActivity<ActivePresenter> implements ActiveView {

    @Bind(R.id.active_detail)
    WebView mActiveWebview;

    Active active;

    @Bind(R.id.tv_baoming)
    TextView mBaoMingTextView;

    @Override
    protected ActivePresenter createPresenter() {
        return new ActivePresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_detail);
        ButterKnife.bind(this);
        showContentPage();
        // Must be assigned before initWebview runs, because initWebview dereferences
        // active.detailUrl.
        active= (Active) getIntent().getSerializableExtra("active");
        initWebview();
        mBaoMingTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.showActiveWriteInfo(ActiveDetailActivity.this,active);
            }
        });
    }

    private void initWebview() {
        mActiveWebview.getSettings().setJavaScriptEnabled(true);
        mActiveWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mActiveWebview.loadUrl(active.detailUrl);
    }

    private void destroyWebView() {
        try {
            // The null check and the final null assignment make a second call do nothing.
            if (mActiveWebview != null) {
                mActiveWebview.clearHistory();
                mActiveWebview.clearCache(true);
                mActiveWebview.loadUrl("about:blank");
                mActiveWebview.freeMemory();
                mActiveWebview.destroy();
                mActiveWebview = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (keyCode) {
            // Back always closes the screen and consumes the key, so pages visited inside the
            // WebView are not stepped back through.
            case KeyEvent.KEYCODE_BACK:
                finish();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onErrors(String errorString) {

    }

    @Override
    public void onGetActiveList(List<Active> activeList) {

    }

    @Override
    public void onSuccessSigin(Active active) {

    }
}
