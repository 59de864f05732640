package com.lorsavio.host;

import android.content.SharedPreferences;

import com.lorsavio.app.HospitalPatientApplication;
import com.lorsavio.commonlib.util.changenet.NetEnvironmentUtil;
import com.lorsavio.internethospital.R;

/**
 * The real application, started as a device user would who set the app's server setting to this
 * machine: every environment's server points at the server stand-in before the app starts, and
 * the app starts as in a new process (FreshProcess).
 */
public class StartApp extends HospitalPatientApplication {

    @Override
    public void onCreate() {
        FreshProcess.clear();
        SharedPreferences.Editor settings = getSharedPreferences(NetEnvironmentUtil.SHARED_NAME, MODE_PRIVATE).edit();
        for (String environment : getResources().getStringArray(R.array.hospat_c_net_environments)) {
            settings.putString(NetEnvironmentUtil.KEY_SERVER_PREFIX + environment, AppDriver.server().getUrl());
        }
        settings.commit();
        super.onCreate();
    }
}
