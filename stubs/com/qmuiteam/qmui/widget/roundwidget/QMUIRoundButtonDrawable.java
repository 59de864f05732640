// Stand-in for QMUI Android 1.x (UI framework: rounded background drawable): only the members this app calls.
package com.qmuiteam.qmui.widget.roundwidget;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded rectangle background of the round widgets: a fill, an optional stroke and either a
 * fixed corner radius or half the shorter side (pill / circle shape).
 */
public class QMUIRoundButtonDrawable extends GradientDrawable {

    private boolean radiusAdjustBounds = true;

    /** Fill colour. */
    public void setBgData(ColorStateList colors) {
        setColor(colors);
    }

    /** Stroke width in px (0 for none) and colour. */
    public void setStrokeData(int width, ColorStateList colors) {
        setStroke(width, colors);
    }

    /** true: the corner radius follows the bounds (half the shorter side). */
    public void setIsRadiusAdjustBounds(boolean adjust) {
        radiusAdjustBounds = adjust;
        if (adjust) {
            adjustRadius(getBounds());
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        if (radiusAdjustBounds) {
            adjustRadius(bounds);
        }
    }

    private void adjustRadius(Rect bounds) {
        setCornerRadius(Math.min(bounds.width(), bounds.height()) / 2f);
    }

    /**
     * Builds the drawable that replaces a round widget's inflated background; a plain colour
     * background (android:background="@color/...") becomes the fill, anything else a clear fill.
     */
    static QMUIRoundButtonDrawable fromBackground(Drawable background) {
        QMUIRoundButtonDrawable drawable = new QMUIRoundButtonDrawable();
        int color = background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
        drawable.setBgData(ColorStateList.valueOf(color));
        return drawable;
    }
}
