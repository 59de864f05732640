/*
 * Implements press-back-twice-to-exit with static state shared by all callers: the first press
 * records the time and shows a hint toast, a second press within the interval finishes the
 * activity, and clear resets both the time and the toast.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * @desc 双击返回键退出
 **/
public class ExitUtil {

    /** 两次返回键的最大间隔(ms) */
    private static final long EXIT_INTERVAL = 2000;

    /**
     * Zero means no pending first press; any press then counts as a first press.
     */
    private static long lastPressTime;
    /**
     * Kept so clear can cancel a hint that is still on screen.
     */
    private static Toast toast;

    /**
     * 第一次按下提示"再按一次退出程序"，间隔内再按一次关闭当前页面(应用的最后一个页面)
     */
    public static void ExitApp(Activity activity) {
        long now = System.currentTimeMillis();
        // Example: presses at 10000 and 11500 differ by 1500, not more than 2000, so the second
        // finishes; a gap of 2500 shows the hint again instead.
        if (now - lastPressTime > EXIT_INTERVAL) {
            lastPressTime = now;
            toast = Toast.makeText(activity.getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            // Clearing before finishing means the next back press starts from a first press again.
            clear();
            activity.finish();
        }
    }

    /**
     * 页面销毁时调用：取消提示并重置计时，下次返回重新计算
     */
    public static void clear() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        lastPressTime = 0;
    }
}
