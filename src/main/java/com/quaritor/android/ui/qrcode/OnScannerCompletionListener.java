/*
 * Hears a code the scanner has read: zxing's raw result, the result parsed into its kind (URI,
 * text, ...) and the picture it was read from.
 */
package com.quaritor.android.ui.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

public interface OnScannerCompletionListener {

    void OnScannerCompletion(Result result, ParsedResult parsedResult, Bitmap bitmap);
}
