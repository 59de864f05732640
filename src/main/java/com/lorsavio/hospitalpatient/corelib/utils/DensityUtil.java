/*
 * Converts a dp length to whole pixels using the system display density, so it needs no Context.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.content.res.Resources;

/**
 * @desc 尺寸换算工具
 **/
public class DensityUtil {

    /**
     * dp转px，按系统屏幕密度换算，四舍五入
     */
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds half up for positive input: 10dp at density 2.75
        // gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
