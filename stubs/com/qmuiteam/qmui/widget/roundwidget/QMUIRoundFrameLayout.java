// Stand-in for QMUI Android 1.x (UI framework: rounded frame layout): only the members this app calls.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * FrameLayout whose background colour (android:background) is drawn with 4dp round corners.
 */
public class QMUIRoundFrameLayout extends FrameLayout {

    public QMUIRoundFrameLayout(Context context) {
        this(context, null);
    }

    public QMUIRoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        QMUIRoundButtonDrawable background = QMUIRoundButtonDrawable.fromBackground(getBackground());
        background.setIsRadiusAdjustBounds(false);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        setBackground(background);
    }
}
