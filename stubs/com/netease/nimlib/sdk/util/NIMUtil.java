/* Stand-in for the NetEase IM SDK (process helper): only the members this app calls. */
package com.netease.nimlib.sdk.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;

public class NIMUtil {

    /**
     * 是否主进程；取不到进程名时按主进程处理
     */
    public static boolean isMainProcess(Context context) {
        String processName = Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
        return processName == null
                || processName.equals(context.getPackageName())
                || processName.equals(context.getApplicationInfo().processName);
    }
}
