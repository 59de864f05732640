/*
 * Abstract fragment base for this library; it adds nothing to CoreFragment.
 */
package com.lorsavio.libs.wisecommonlib.base.fragment;

import com.lorsavio.libs.core.core.fragment.CoreFragment;

public abstract class BaseFragment extends CoreFragment {
}
