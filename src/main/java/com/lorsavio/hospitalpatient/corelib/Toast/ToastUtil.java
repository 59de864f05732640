/*
 * Shows short toasts through the Application held by CoreApplicationInit, so callers need no
 * Context of their own; CoreApplicationInit.init must have run first, or the application reference
 * is null.
 */
package com.lorsavio.hospitalpatient.corelib.Toast;

import android.text.TextUtils;
import android.widget.Toast;

import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;

public class ToastUtil {
    public static void toast(String msg) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(CoreApplicationInit.getInstance().application, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void toast(int msgId) {
        // No such check here: the resource id is resolved as given.
        Toast.makeText(CoreApplicationInit.getInstance().application, CoreApplicationInit.getInstance().application.getText(msgId), Toast.LENGTH_SHORT).show();
    }
}
