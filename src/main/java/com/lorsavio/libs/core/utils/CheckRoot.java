/*
 * Reports a device as rooted if the build tags contain "test-keys" or any of a fixed list of
 * su/Superuser paths exists.
 */
package com.lorsavio.libs.core.utils;

import android.os.Build;

import java.io.File;

/**
 * root检测：系统以 test-keys 签名，或常见位置存在 su / Superuser.apk 即视为已root。
 */
public class CheckRoot {

    private static final String[] SU_PATHS = {
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
    };

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // Build.TAGS can be null, hence the check. The tag test runs first and returns before any
        // file access.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Stops at the first path that exists. If none exist, the method falls through to false.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
