/*
 * Starts the core library, then the common library's singleton with the given config and listener.
 */
package com.lorsavio.wise.init;

import android.app.Application;

import com.lorsavio.libs.core.core.CoreAppInit;
import com.lorsavio.libs.wisecommonlib.init.BaseAppInit;
import com.lorsavio.libs.wisecommonlib.init.BaseInitConfig;
import com.lorsavio.libs.wisecommonlib.init.InitListener;

/**
 * 公共模块（core 库 + wisecommonlib）的初始化，在 Application.onCreate 中最先调用。
 * ARouter 由之后的 HospitalInit（corelib 的 CoreApplicationInit）初始化。
 */
public class WiseInit {

    public static void init(Application application, BaseInitConfig config, InitListener listener) {
        //核心包的初始化
        CoreAppInit.init(application);
        // Runs after CoreAppInit; config and listener are passed through unchanged.
        BaseAppInit.getInstance().init(application, config, listener);
    }
}
