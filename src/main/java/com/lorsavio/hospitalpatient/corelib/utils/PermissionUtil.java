/*
 * Reports whether every entry of a permission result array is granted.
 */
package com.lorsavio.hospitalpatient.corelib.utils;

import android.content.pm.PackageManager;

/**
 * @desc 权限工具
 **/
public class PermissionUtil {

    /**
     * 权限申请结果是否全部允许；结果为空（申请被打断）视为未允许
     */
    public static boolean checkSharePermission(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // One denied entry fails the whole request: {GRANTED, DENIED} returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
