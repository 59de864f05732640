/*
 * Builds and launches ARouter navigations. The gotoActivity helpers build their postcard through
 * getArouter, which stamps it with the mutable AROUTER_NAME, and differ only in whether a Bundle
 * is attached and whether a result is requested. The main-tab helper builds its own postcard.
 */
package com.lorsavio.commonlib.arouter;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class CommonArouterGroup {

    public static final String GROUP = "/hospitalpatient_common";

    public static String AROUTER_NAME = "internethospital";

    /* 切换网络 页面 */
    public static final String PATH_CHANGE_NET_ACTIVITY = GROUP + "/changenet/ChangeNetActivity";
    /* APP  首页 */
    public static final String PATH_MAIN_TAB_ACTIVITY = "/app/home/mainTab";

    public static Postcard getArouter(String router){
        Postcard build = ARouter.getInstance().build(router);
        build.setName(AROUTER_NAME);
        return build;
    }

    public static void gotoActivity(String router){
        getArouter(router).navigation();
    }

    public static void gotoActivity(String router, Bundle bundle){
        getArouter(router).with(bundle).navigation();
    }

    /**
     * rt is the request code given to navigation, so the result returns to the given activity's
     * onActivityResult under that code.
     */
    public static void gotoActivityForResult(String router, Bundle bundle, Activity activity, int rt){
        getArouter(router).with(bundle).navigation(activity, rt);
    }

    public static void gotoMainTabActivity(){
        // greenChannel skips ARouter interceptors for this jump, and this postcard is not given
        // AROUTER_NAME.
        ARouter.getInstance().build(PATH_MAIN_TAB_ACTIVITY).greenChannel().navigation();
    }
}
