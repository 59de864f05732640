/* Stand-in for the NetEase AVChatKit (kit options): only the members this app calls. */
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

/**
 * 音视频模块配置
 */
public class AVChatOptions {

    /**
     * 来电提醒点击后打开的界面
     */
    public Class<? extends Activity> entranceActivity;

    /**
     * 来电提醒图标
     */
    public int notificationIconRes;

    /**
     * 通话中登录失效时调用，由应用实现
     */
    public void logout(Context context) {
    }
}
