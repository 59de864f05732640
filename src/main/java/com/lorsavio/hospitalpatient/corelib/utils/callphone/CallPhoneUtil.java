/*
 * Starts phone calls through intents with a tel: URI. diallPhone uses ACTION_DIAL, which only
 * opens the dialer; callPhone uses ACTION_CALL when CALL_PHONE is granted and otherwise falls back
 * to diallPhone.
 */
package com.lorsavio.hospitalpatient.corelib.utils.callphone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * @desc 打电话工具
 **/
public class CallPhoneUtil {

    /**
     * 打开拨号盘并填好号码，由用户自己拨出。号码为空时不做任何事
     */
    public static void diallPhone(Context context, String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return;
        }
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo)));
    }

    /**
     * 直接拨出；没有拨打电话权限时改为打开拨号盘。号码为空时不做任何事
     */
    public static void callPhone(Context context, String phoneNo) {
        if (TextUtils.isEmpty(phoneNo)) {
            return;
        }
        // Checking first avoids the SecurityException that ACTION_CALL throws without the
        // permission; nothing here requests it.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            diallPhone(context, phoneNo);
            return;
        }
        start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo)));
    }

    private static void start(Context context, Intent intent) {
        // From a non-Activity context such as the application, startActivity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Throws ActivityNotFoundException if nothing handles the intent.
        context.startActivity(intent);
    }
}
