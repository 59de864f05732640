/*
 * Abstract web-fragment base for this library; it adds nothing to CoreWebFragment.
 */
package com.lorsavio.libs.wisecommonlib.base.fragment;

import com.lorsavio.libs.core.core.fragment.CoreWebFragment;

public abstract class BaseWebFragment extends CoreWebFragment {
}
