/*
 * Small helpers over Context and PackageManager: this app's package name, this app's version name,
 * and opening another installed app's launch screen.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * @desc 应用信息工具
 **/
public class AppUtil {

    /**
     * 当前应用包名
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 当前应用版本名，取不到时返回空串
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName and an unknown package both give an empty string, so callers
            // never get null.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 打开指定包名应用的启动页；已在后台时带回原任务栈。没有启动页时不做任何事
     */
    public static void launchAPK(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK lets a non-Activity context start the activity. RESET_TASK_IF_NEEDED brings an
        // existing task of the target app to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
    }
}
