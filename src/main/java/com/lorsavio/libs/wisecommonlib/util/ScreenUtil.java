/*
 * Lazily reads the default display's pixel width and height from the application's WindowManager
 * and caches them in static fields.
 */
package com.lorsavio.libs.wisecommonlib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorsavio.libs.core.core.CoreAppInit;

public class ScreenUtil {

    /**
     * Zero means not yet read; each getter fills both fields at once.
     */
    private static int widthPixels;
    private static int heightPixels;

    public static int getWidthPixels(){
        // Example: the first call reads 1080 by 1920 and stores both, so a later getHeightPixels
        // finds 1920 and skips the query; values are never re-read afterwards.
        if(widthPixels == 0){
            WindowManager wm = (WindowManager) CoreAppInit.getApplication().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
        }
        return widthPixels;
    }

    public static int getHeightPixels(){
        if(heightPixels == 0){
            WindowManager wm = (WindowManager) CoreAppInit.getApplication().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;
        }
        return heightPixels;
    }
}
