/*
 * Core-module activity base, adding nothing to JActivity.
 */
package com.quaritor.core.base;

import com.quaritor.android.ui.base.JActivity;

public class BaseActivity extends JActivity {

}
