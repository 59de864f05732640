/*
 * Static getters: three return Build fields directly, and the IMEI getter is guarded so that it
 * never returns null.
 */
package com.lorsavio.libs.core.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceUtil {

    /** 品牌 */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** 型号 */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** 安卓版本号 */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * IMEI；无 READ_PHONE_STATE 权限、系统不允许读取（Android 10起）或无电话模块时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        // The permission check comes first so that the common denied case returns without touching
        // TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        // Still catches SecurityException, since the system can refuse the read even when the
        // permission is granted.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // tm is null when there is no telephony service, and getDeviceId may itself return
            // null. Both cases end as "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
