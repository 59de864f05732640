/*
 * Abstract list-fragment base for this library; it adds nothing to CoreListFragment.
 */
package com.lorsavio.libs.wisecommonlib.base.fragment;

import com.lorsavio.libs.core.core.fragment.CoreListFragment;

public abstract class BaseListFragment extends CoreListFragment {
}
