/* Stand-in for the NetEase IM SDK (status bar notification settings): only the members this app calls. */
package com.netease.nimlib.sdk;

import android.app.Activity;

/**
 * 新消息状态栏提醒配置
 */
public class StatusBarNotificationConfig {

    /**
     * 点击提醒后打开的界面，收到的消息以 ArrayList&lt;IMMessage&gt; 放在 extra
     * "com.netease.nim.EXTRA.NOTIFY_CONTENT" 中
     */
    public Class<? extends Activity> notificationEntrance;

    /**
     * 提醒的小图标
     */
    public int notificationSmallIconId;
}
