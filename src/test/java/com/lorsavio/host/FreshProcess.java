package com.lorsavio.host;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's part of starting the app: a device runs each launch of the app in a new process, so
 * its static state starts empty. Robolectric runs every test's Application in the same JVM and
 * class loader, so before the app starts again the once-only inits are undone and the singletons
 * bound to the previous test's Application (its context, preferences, lifecycle callbacks and
 * event subscribers) are dropped.
 */
final class FreshProcess {

    /** class, static field: once-only init flags and singletons that hold the Application */
    private static final String[][] STATIC_STATE = {
            {"com.alibaba.android.arouter.launcher.ARouter", "hasInit"},
            {"com.alibaba.android.arouter.launcher._ARouter", "hasInit"},
            {"com.alibaba.android.arouter.launcher._ARouter", "interceptorService"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"com.lorsavio.libs.core.utils.AppForegroundUtil", "instance"},
            {"com.lorsavio.libs.core.shapref.CoreSharpref", "instance"},
            {"com.lorsavio.hospitalpatient.corelib.shapref.CoreSharpref", "instance"},
            {"com.lorsavio.hospitalpatient.corelib.shapref.AccountSharpref", "instance"},
            {"com.lorsavio.libs.wisecommonlib.localdata.AccountSharpref", "instance"},
            {"com.lorsavio.libs.wisecommonlib.localdata.AppSharpref", "instance"},
            {"com.lorsavio.libs.businesshealthbody.localdata.LocalSharpef", "instance"},
            {"com.lorsavio.libs.wisecommonlib.init.BaseAppInit", "instance"},
            {"com.lorsavio.hospitalpatient.corelib.base.CoreApplicationInit", "instance"},
            {"com.lorsavio.commonlib.BaseApplicationInit", "instance"},
    };

    private FreshProcess() {
    }

    static void clear() {
        try {
            for (String[] state : STATIC_STATE) {
                Field field = Class.forName(state[0]).getDeclaredField(state[1]);
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? (Object) false : null);
            }
            // ARouter's route tables, loaded again by its init
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot reset the app's static state", e);
        }
        Glide.tearDown();
    }
}
