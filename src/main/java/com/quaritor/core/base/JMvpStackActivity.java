/*
 * The core module's name for a screen with a presenter, used by the QR code screens.
 */
package com.quaritor.core.base;

import com.quaritor.android.ui.base.JMvpActivity;
import com.quaritor.android.ui.base.JPresenter;

public abstract class JMvpStackActivity<P extends JPresenter> extends JMvpActivity<P> {

}
