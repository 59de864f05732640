// Stand-in for QMUI Android 1.x (UI framework: rounded button): only the members this app calls.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Button with a pill-shaped {@link QMUIRoundButtonDrawable} background (get it with
 * getBackground()): filled with the colour given as android:background, outlined 1dp in the
 * text colour.
 */
public class QMUIRoundButton extends AppCompatButton {

    public QMUIRoundButton(Context context) {
        this(context, null);
    }

    public QMUIRoundButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        QMUIRoundButtonDrawable background = QMUIRoundButtonDrawable.fromBackground(getBackground());
        int stroke = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        background.setStrokeData(stroke, getTextColors());
        background.setIsRadiusAdjustBounds(true);
        setBackground(background);
    }
}
