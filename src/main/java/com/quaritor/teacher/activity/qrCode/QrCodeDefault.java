/*
 * Shows scanned text that is not a link and copies it to the clipboard when the button is pressed.
 */
package com.quaritor.teacher.activity.qrCode;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quaritor.android.R;
import com.quaritor.core.base.BaseStackActivity;
import com.quaritor.utils.UIHelper;

public class QrCodeDefault extends BaseStackActivity {
    private TextView value_text;
    private Button but_copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code_default);
        showContentPage();
        value_text = (TextView) findViewById(R.id.value_text);
        but_copy = (Button) findViewById(R.id.but_copy);
        String value = getIntent().getStringExtra("value");
        // A missing value extra shows up as the word null rather than leaving the view unset.
        value_text.setText("" +value);
        but_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the text-only android.text.ClipboardManager and copies exactly what the
                // text view shows.
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(value_text.getText());
                UIHelper.ToastMessage(QrCodeDefault.this,"复制成功，可以发给朋友们了.");
            }
        });
    }
}
