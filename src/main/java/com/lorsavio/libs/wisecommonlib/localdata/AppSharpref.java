/*
 * Stores app-wide settings that do not belong to any account in the preference file named by
 * SHARED_NAME, through a lazily created singleton. Each getter and setter pair reads or writes one
 * key with the BaseSharpref helpers, and each setter returns the helper's boolean result.
 * getInstance takes the application from CoreAppInit, so the first call must come after that has
 * been set up.
 */
package com.lorsavio.libs.wisecommonlib.localdata;

import android.content.Context;

import com.lorsavio.libs.core.core.CoreAppInit;

/**
 * 与账号无关的应用设置（"share_app"）：是否显示引导页、是否已确认在 root 设备上运行、未登录时的机构
 */
public class AppSharpref extends BaseSharpref {
    private static final String SHARED_NAME = "share_app";

    /**
     * volatile is needed for the double-checked locking below, so that another thread never sees a
     * reference to a half-built instance.
     */
    private static volatile AppSharpref instance;

    /**
     * CoreAppInit.init 之后才能调用
     */
    public static AppSharpref getInstance() {
        if (instance == null) {
            synchronized (AppSharpref.class) {
                // Second check inside the lock, so two threads that both saw null still create
                // only one instance.
                if (instance == null) {
                    instance = new AppSharpref(CoreAppInit.getApplication());
                }
            }
        }
        return instance;
    }

    private AppSharpref(Context context) {
        super(context, SHARED_NAME);
    }

    private static final String SHOW_GUIDE = "show_guide";

    /**
     * 首次启动为 true，看完引导页后置为 false
     */
    public boolean isShowGuide() {
        // Defaults to true when the key was never written, which is what makes a fresh install
        // show the guide.
        return getBoolean(SHOW_GUIDE, true);
    }

    public boolean setShowGuide(boolean show) {
        return setBoolean(show, SHOW_GUIDE);
    }

    private static final String ROOT_TRUST = "root_trust";

    /**
     * 用户已确认在 root 设备上继续使用，未确认为 false
     */
    public boolean isRootTrust() {
        // Defaults to false when the key is absent, so a device counts as unconfirmed until
        // setRootTrust(true) is saved.
        return getBoolean(ROOT_TRUST, false);
    }

    public boolean setRootTrust(boolean trust) {
        return setBoolean(trust, ROOT_TRUST);
    }

    private static final String ORG = "org";

    /**
     * 未登录时按租户查到的机构（JSON），没有时为 null
     */
    public String getOrg() {
        return getString(ORG);
    }

    /**
     * LocalDataUtil.saveOrg writes "" here for a null org, and its parse step then reads that back
     * as no org.
     */
    public boolean setOrg(String orgJson) {
        return setString(orgJson, ORG);
    }
}
