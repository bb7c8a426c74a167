/*
 * The core module's name for a plain screen, used by the QR code screens.
 */
package com.quaritor.core.base;

import com.quaritor.android.ui.base.JActivity;

public class BaseStackActivity extends JActivity {

}
