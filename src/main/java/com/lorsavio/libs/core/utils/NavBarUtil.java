/*
 * Computes the navigation bar height as the difference between the display's real height and its
 * usable height.
 */
package com.lorsavio.libs.core.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 虚拟导航栏工具
 */
public class NavBarUtil {

    /**
     * 虚拟导航栏高度(px)：屏幕真实高度减去可用高度，没有虚拟导航栏时为0
     */
    public static int getVirtualBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) return 0;
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        // The same metrics object is reused, so the real height has to be saved before getMetrics
        // overwrites it. For example, 2340 - 2214 gives 126.
        display.getMetrics(metrics);
        return realHeight - metrics.heightPixels;
    }
}
