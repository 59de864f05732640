// Stand-in for QMUI Android 1.x (UI framework: drawable helpers): only the members this app calls.
package com.qmuiteam.qmui.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class QMUIDrawableHelper {

    /**
     * A filled rounded rectangle of the given intrinsic size in px; a corner radius of at least
     * half the shorter side gives a circle / pill.
     */
    public static Drawable createDrawableWithSize(Resources resources, int width, int height, int cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(Math.min(cornerRadius, Math.min(width, height) / 2f));
        drawable.setSize(width, height);
        return drawable;
    }
}
