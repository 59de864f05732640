package com.lorsavio.libs.core.view.linearlay;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wrapping row layout; the same widget as the corelib one, under this library's package.
 */
public class LinearLineWrapLayout extends com.lorsavio.hospitalpatient.corelib.view.LinearLineWrapLayout {

    public LinearLineWrapLayout(Context context) {
        super(context);
    }

    public LinearLineWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLineWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
