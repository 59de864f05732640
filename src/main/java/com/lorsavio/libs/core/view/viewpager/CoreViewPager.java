/*
 * Thin subclass of the QMUI view pager that only forwards the two standard view constructors, with
 * no behaviour of its own.
 */
package com.lorsavio.libs.core.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.qmuiteam.qmui.widget.QMUIViewPager;

public class CoreViewPager extends QMUIViewPager {
    public CoreViewPager(Context context) {
        super(context);
    }

    public CoreViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
