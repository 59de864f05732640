// Stand-in for QMUI Android 1.x (UI framework: window-inset container): only the members this app calls.
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame that wraps a page; window insets (status bar, cut-outs) reach the children, and those
 * with fitsSystemWindows pad themselves by them.
 */
public class QMUIWindowInsetLayout extends FrameLayout {

    public QMUIWindowInsetLayout(Context context) {
        super(context);
    }

    public QMUIWindowInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
