package com.netease.nim.avchatkit.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class SysUtil {
    public static boolean isActivityRunning(Context inContext, Class ac) {
        String qualifiedActivityName = ac.getName();

        if (inContext != null && !TextUtils.isEmpty(qualifiedActivityName)) {
            ActivityManager aManager = (ActivityManager) inContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = aManager.getRunningTasks(10);

            // Check if activity is running as part of a task
            if (tasks != null && !tasks.isEmpty()) {
                for (ActivityManager.RunningTaskInfo task : tasks) {
                    // Check if activity is the bottom of the task
                    if (qualifiedActivityName.equals(task.baseActivity.getClassName())
                            // Check if activity is the top of the task
                            || qualifiedActivityName.equals(task.topActivity.getClassName())) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
