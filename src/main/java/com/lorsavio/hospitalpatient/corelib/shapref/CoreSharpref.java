/*
 * Same lazy double-checked singleton as AccountSharpref, over its own private preferences file
 * that holds a debug flag and a business person id. Writes use commit(), so they block the calling
 * thread and return whether the write succeeded. getInstance needs CoreApplicationInit's
 * Application to be set first.
 */
package com.lorsavio.hospitalpatient.corelib.shapref;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;

/**
 * 核心库的本地配置（"share_core" 文件）：调试开关、业务用户 id。
 */
public class CoreSharpref {

    private static final String SHARED_NAME = "share_core";

    private static final String KEY_DEBUG = "debug";
    private static final String KEY_BUSINESS_PERSON_ID = "business_person_id";

    private static volatile CoreSharpref instance;

    /**
     * CoreApplicationInit.init 之后才能调用
     */
    public static CoreSharpref getInstance() {
        if (instance == null) {
            synchronized (CoreSharpref.class) {
                if (instance == null) {
                    instance = new CoreSharpref(CoreApplicationInit.getApplication());
                }
            }
        }
        return instance;
    }

    private final Context context;

    /**
     * The constructor is protected, so subclasses can call it, but getInstance always builds this
     * base class.
     */
    protected CoreSharpref(Context context) {
        this.context = context.getApplicationContext();
    }

    private SharedPreferences sp() {
        return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 调试模式，未设置时为 false
     */
    public boolean getDebug() {
        return sp().getBoolean(KEY_DEBUG, false);
    }

    public boolean setDebug(boolean debug) {
        return sp().edit().putBoolean(KEY_DEBUG, debug).commit();
    }

    /**
     * 业务用户 id（请求头 Business-PersonId）
     */
    public String getBusinessPersonId(String defValue) {
        // The caller's default is returned only when the key was never written.
        return sp().getString(KEY_BUSINESS_PERSON_ID, defValue);
    }

    public boolean setBusinessPersonId(String businessPersonId) {
        return sp().edit().putString(KEY_BUSINESS_PERSON_ID, businessPersonId).commit();
    }
}
