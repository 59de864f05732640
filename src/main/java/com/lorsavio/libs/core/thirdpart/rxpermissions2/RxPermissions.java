/*
 * Exposes the corelib permission helper in this package; the constructor only passes the activity
 * to the parent.
 */
package com.lorsavio.libs.core.thirdpart.rxpermissions2;

import android.support.v4.app.FragmentActivity;

/**
 * 同 {@link com.lorsavio.hospitalpatient.corelib.thirdpart.rxpermissions2.RxPermissions}
 */
public class RxPermissions extends com.lorsavio.hospitalpatient.corelib.thirdpart.rxpermissions2.RxPermissions {

    public RxPermissions(FragmentActivity activity) {
        super(activity);
    }
}
