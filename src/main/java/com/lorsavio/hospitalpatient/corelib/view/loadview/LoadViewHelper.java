/*
 * Subclass of the libs.core load-view helper. Its two constructors pass a target view, together
 * with either an Activity or a support Fragment, straight to the superclass.
 */
package com.lorsavio.hospitalpatient.corelib.view.loadview;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 加载视图帮助类，与 libs.core 的相同。
 */
public class LoadViewHelper extends com.lorsavio.libs.core.view.loadview.LoadViewHelper {

    public LoadViewHelper(Activity activity, View targetView) {
        super(activity, targetView);
    }

    public LoadViewHelper(Fragment fragment, View targetView) {
        super(fragment, targetView);
    }
}
