// Stand-in for QMUI Android 1.x (UI framework: rounded linear layout): only the members this app calls.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

/**
 * QMUILinearLayout whose background colour is drawn with 4dp round corners;
 * {@link #setBackgroundColor(int)} changes the fill and keeps the shape.
 */
public class QMUIRoundLinearLayout extends QMUILinearLayout {

    public QMUIRoundLinearLayout(Context context) {
        this(context, null);
    }

    public QMUIRoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        QMUIRoundButtonDrawable background = QMUIRoundButtonDrawable.fromBackground(getBackground());
        background.setIsRadiusAdjustBounds(false);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        Drawable background = getBackground();
        if (background instanceof QMUIRoundButtonDrawable) {
            ((QMUIRoundButtonDrawable) background).setBgData(ColorStateList.valueOf(color));
            invalidate();
        } else {
            super.setBackgroundColor(color);
        }
    }
}
