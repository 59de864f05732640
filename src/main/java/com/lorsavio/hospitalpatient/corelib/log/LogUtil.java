/*
 * Keeps a static debug flag, true until init copies CoreConstants.isDebug, and writes Android log
 * lines under one shared tag.
 */
package com.lorsavio.hospitalpatient.corelib.log;

import android.util.Log;

import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;

/**
 * 日志工具。d 只在调试模式下输出，e 始终输出。
 */
public class LogUtil {

    private static final String TAG = "lorsavio";

    private static boolean debug = true;

    /**
     * 按 CoreConstants.isDebug 打开或关闭调试日志，CoreConstants.isDebug 赋值之后调用
     */
    public static void init() {
        // Until this runs, debug is true and d prints.
        debug = CoreConstants.isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}
