/*
 * Sets up the library at application start. It keeps the listener and config in public static
 * fields and copies the debug flag into CoreConstants when a config is given. It then initialises
 * the constants, the core library and the base library, in that order.
 */
package com.lorsavio.internethospital.init;

import android.app.Application;

import com.lorsavio.commonlib.BaseApplicationInit;
import com.lorsavio.commonlib.BaseInitConfig;
import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.hospitalpatient.corelib.constants.CoreConstants;

public class HospitalInit {

    /**
     * Static, so it lives for the whole process; each init call replaces it.
     */
    public static HospitalInitListener listener;

    public static BaseInitConfig config;

    public static void init(Application application, BaseInitConfig baseInitConfig,
                            HospitalInitListener l) {
        listener = l;
        config=baseInitConfig;
        if (baseInitConfig != null) {
            CoreConstants.isDebug = baseInitConfig.isDebug();
        }
        BaseApplicationInit.getInstance().initConstants(baseInitConfig);
        //核心包的初始化
        CoreApplicationInit.getInstance().init(application);
        BaseApplicationInit.getInstance().init(application);
    }

}
