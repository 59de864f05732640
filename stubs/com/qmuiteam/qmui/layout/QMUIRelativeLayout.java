// Stand-in for QMUI Android 1.x (UI framework: relative layout): only the members this app calls.
package com.qmuiteam.qmui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout (the app uses it as a plain container).
 */
public class QMUIRelativeLayout extends RelativeLayout {

    public QMUIRelativeLayout(Context context) {
        super(context);
    }

    public QMUIRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
