/*
 * Holds the Application passed to init in a static field and hands it to the utility classes;
 * until init runs, getApplication returns null.
 */
package com.lorsavio.libs.core.core;

import android.app.Application;

/**
 * core库初始化，保存Application供各工具类取用
 * init(Application)须在Application.onCreate中最先调用，之前getApplication返回null
 */
public class CoreAppInit {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
