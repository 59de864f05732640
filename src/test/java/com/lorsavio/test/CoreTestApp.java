package com.lorsavio.test;

import android.app.Application;

import com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit;
import com.lorsavio.libs.core.core.CoreAppInit;

/** Initialises the two core layers the way the app's start does, for tests of the core screens and net layer. */
public class CoreTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        CoreApplicationInit.getInstance().init(this);
        CoreAppInit.init(this);
    }
}
