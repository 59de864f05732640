/*
 * Measures the default display once through the application's WindowManager and caches its width
 * and height in pixels in static fields. Either getter fills both fields, so after the first call
 * the other getter is answered from the cache.
 */
package com.lorsavio.internethospital.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;

/**
 * 屏幕处理
 */

public class ScreenUtil {
    
    private static int widthPixels;
    private static int heightPixels;
    
    public static int getWidthPixels() {
        // Zero marks a value as not yet measured. Once it is set, no later call re-reads the
        // display, so later size changes are not seen.
        if (widthPixels == 0) {
            WindowManager windowManager = ((WindowManager) CoreApplicationInit.getApplication().getSystemService(Context.WINDOW_SERVICE));
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            widthPixels = outMetrics.widthPixels;
            heightPixels = outMetrics.heightPixels;
        }
        return widthPixels;
    }
    
    public static int getHeightPixels() {
        if (heightPixels == 0) {
            WindowManager windowManager = ((WindowManager) CoreApplicationInit.getApplication().getSystemService(Context.WINDOW_SERVICE));
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            widthPixels = outMetrics.widthPixels;
            heightPixels = outMetrics.heightPixels;
        }
        return heightPixels;
    }
}
