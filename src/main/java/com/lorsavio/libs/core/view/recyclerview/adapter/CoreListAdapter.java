package com.lorsavio.libs.core.view.recyclerview.adapter;

import android.app.Activity;

/**
 * List adapter over this library's ItemViewDelegates; the work is done by the corelib adapter.
 */
public class CoreListAdapter<T> extends com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter.CoreListAdapter<T> {

    @SafeVarargs
    public CoreListAdapter(Activity activity, ItemViewDelegate<T>... delegates) {
        super(activity, delegates);
    }
}
