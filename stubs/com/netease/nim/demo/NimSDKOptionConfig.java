/* Stand-in for the NetEase IM demo (SDK options it builds): only the members this app calls. */
package com.netease.nim.demo;

import android.app.Activity;
import android.content.Context;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

import java.io.File;

/**
 * 云信 SDK 的初始化选项：新消息提醒打开 R.string.yunxin_notification_entrance 所指的入口界面
 */
public class NimSDKOptionConfig {

    public static SDKOptions getSDKOptions(Context context) {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        try {
            config.notificationEntrance = (Class<? extends Activity>) Class.forName(context.getString(R.string.yunxin_notification_entrance));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        config.notificationSmallIconId = R.mipmap.ic_launcher;
        DemoCache.setNotificationConfig(config);

        // Only the notification options are set here; the NetEase demo also sets the storage root
        // and thumbnail size.
        SDKOptions options = new SDKOptions();
        options.statusBarNotificationConfig = config;
        return options;
    }

    /**
     * 云信模块的缓存目录
     */
    public static String getAppCacheDir(Context context) {
        return new File(context.getCacheDir(), "nim").getAbsolutePath();
    }
}
