/*
 * Lazily creates a single preferences object bound to the Application held by CoreAppInit, using
 * double-checked locking on a volatile field.
 */
package com.lorsavio.libs.core.shapref;

import android.content.Context;

import com.lorsavio.libs.core.core.CoreAppInit;

/**
 * core 库的本地配置，与 corelib 的 CoreSharpref 共用同一个文件（调试开关等）。
 */
public class CoreSharpref extends com.lorsavio.hospitalpatient.corelib.shapref.CoreSharpref {

    private static volatile CoreSharpref instance;

    /**
     * CoreAppInit.init 之后才能调用
     */
    public static CoreSharpref getInstance() {
        // The unlocked check skips synchronisation once the instance exists. The check inside the
        // lock stops two threads from both constructing it.
        if (instance == null) {
            synchronized (CoreSharpref.class) {
                if (instance == null) {
                    instance = new CoreSharpref(CoreAppInit.getApplication());
                }
            }
        }
        return instance;
    }

    private CoreSharpref(Context context) {
        super(context);
    }
}
