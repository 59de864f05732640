/* Stand-in for the NetEase IM demo (user notification settings): only the members this app calls. */
package com.netease.nim.demo.config.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.demo.DemoCache;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 消息提醒开关与状态栏提醒配置
 */
public class UserPreferences {

    private static final String KEY_NOTIFICATION_TOGGLE = "notification_toggle";
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "status_bar_notification_config";

    /**
     * 新消息提醒是否打开，默认打开
     */
    public static boolean getNotificationToggle() {
        return getSharedPreferences().getBoolean(KEY_NOTIFICATION_TOGGLE, true);
    }

    /**
     * 保存的状态栏提醒配置，没有保存过为 null
     */
    public static StatusBarNotificationConfig getStatusConfig() {
        String text = getSharedPreferences().getString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, null);
        if (text == null) {
            return null;
        }
        JSONObject json = JSONObject.parseObject(text);
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationSmallIconId = json.getIntValue("notificationSmallIconId");
        String entrance = json.getString("notificationEntrance");
        if (entrance != null) {
            try {
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            } catch (ClassNotFoundException e) {
                return null;
            }
        }
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        // Only the icon id and entrance class are saved here; the NetEase demo also saves the
        // ring, vibrate, LED and do-not-disturb settings.
        JSONObject json = new JSONObject();
        json.put("notificationSmallIconId", config.notificationSmallIconId);
        if (config.notificationEntrance != null) {
            json.put("notificationEntrance", config.notificationEntrance.getName());
        }
        getSharedPreferences().edit().putString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, json.toJSONString()).apply();
    }

    private static SharedPreferences getSharedPreferences() {
        return DemoCache.getContext().getSharedPreferences("Demo.UserPreferences", Context.MODE_PRIVATE);
    }
}
