/* Stand-in for the NetEase IM SDK (SDK options): only the members this app calls. */
package com.netease.nimlib.sdk;

/**
 * SDK 初始化选项
 */
public class SDKOptions {

    /**
     * 新消息状态栏提醒配置，为空时不提醒
     */
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
