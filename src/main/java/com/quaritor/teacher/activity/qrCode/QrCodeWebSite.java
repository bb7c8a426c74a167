/*
 * Shows a scanned string passed as the "value" extra and offers two actions on it. One copies the
 * displayed text to the clipboard; the other hands the string to the system as a URI to view.
 */
package com.quaritor.teacher.activity.qrCode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseStackActivity;
import com.quaritor.teacher.activity.near.ArticleWebActivity;
import com.quaritor.utils.UIHelper;

/**
 * 网址二维码
 */

public class QrCodeWebSite extends BaseStackActivity {

    private String value;
    private TextView value_text;
    private Button go_website;
    private Button but_copy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_web_site);
        showContentPage();
        value_text = (TextView) findViewById(R.id.value_text);
        go_website = (Button) findViewById(R.id.go_website);
        but_copy = (Button) findViewById(R.id.but_copy);
        value = getIntent().getStringExtra("value");
        // Concatenation with "" means a missing extra is displayed as the text "null" rather than
        // causing an empty view.
        value_text.setText("" + value);
        but_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the android.text ClipboardManager and copies the displayed text. That text
                // matches value, or "null" when the extra is absent.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(value_text.getText());
                UIHelper.ToastMessage(QrCodeWebSite.this, "复制成功，可以发给朋友们了.");
            }
        });
        go_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInBrowser();
            }
        });
    }

    //使用自带浏览器打开
    private void openInBrowser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The string is parsed as-is. With ACTION_VIEW the system picks an app that handles the
        // URI, such as a browser for an http link.
        Uri content_url = Uri.parse(value);
        intent.setData(content_url);
        startActivity(intent);

    }

    //使用app webview打开
    private void openInWebView() {
        Intent intent = new Intent();
        intent.putExtra("url", value);
        intent.setClass(this, ArticleWebActivity.class);
        startActivity(intent);
    }
}
