/*
 * Abstract base over the raw JMvpActivity type, adding no members.
 */
package com.quaritor.core.base;

import com.quaritor.android.ui.base.JMvpActivity;

public abstract class BaseMvpActivity extends JMvpActivity {

}
