/* Stand-in for the NetEase IM demo (its log set-up): only the members this app calls. */
package com.netease.nim.demo.common.util;

/**
 * 音视频模块日志初始化。日志走 android.util.Log，无需另建日志文件
 */
public class LogHelper {

    public static void init() {
    }
}
