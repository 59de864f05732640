/*
 * Wraps ARouter navigation. getArouter is the one place the name tag is set, and both gotoActivity
 * overloads go through it, while goMainTabActivity builds its own untagged postcard.
 */
package com.lorsavio.libs.wisecommonlib.arouter;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 本模块的路由入口：经 getArouter 发起的跳转带名称 AROUTER_NAME，由 CommonTInterceptor 按路由的
 * extras 检查登录和本人信息。
 */
public class CommonArouterGroup {

    public static final String AROUTER_NAME = "wise";

    /* APP 首页 */
    public static final String PATH_MAIN_TAB_ACTIVITY = "/wise_app/home/mainTabActivity";

    public static Postcard getArouter(String router) {
        Postcard build = ARouter.getInstance().build(router);
        // CommonTInterceptor compares the postcard's name against this value. A postcard built
        // without it is passed straight through by that interceptor.
        build.setName(AROUTER_NAME);
        return build;
    }

    public static void gotoActivity(String router) {
        getArouter(router).navigation();
    }

    /**
     * bundle 为 null 时不带参数
     */
    public static void gotoActivity(String router, Bundle bundle) {
        getArouter(router).with(bundle).navigation();
    }

    /**
     * 回到首页，不经拦截器
     */
    public static void goMainTabActivity() {
        ARouter.getInstance().build(PATH_MAIN_TAB_ACTIVITY).greenChannel().navigation();
    }
}
