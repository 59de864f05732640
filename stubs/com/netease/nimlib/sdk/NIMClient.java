/* Stand-in for the NetEase IM SDK (its entry point): only the members this app calls. */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.ImClient;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 云信 SDK 入口：初始化，取服务（AuthService、MsgService、MsgServiceObserve）
 */
public class NIMClient {

    /**
     * 初始化；info 不为空时自动登录
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        ImClient.get().init(context, info, options);
    }

    public static <T> T getService(Class<T> clazz) {
        if (!clazz.isInstance(ImClient.get())) {
            throw new IllegalArgumentException("no such service: " + clazz.getName());
        }
        return clazz.cast(ImClient.get());
    }

    /**
     * 打开/关闭新消息状态栏提醒
     */
    public static void toggleNotification(boolean on) {
        ImClient.get().toggleNotification(on);
    }

    public static void updateStatusBarNotificationConfig(StatusBarNotificationConfig config) {
        ImClient.get().updateStatusBarNotificationConfig(config);
    }
}
