/*
 * Abstract core-module fragment base; all behaviour comes from JFragment.
 */
package com.quaritor.core.base;

import com.quaritor.android.ui.base.JFragment;

public abstract class BaseFragment extends JFragment {

}
