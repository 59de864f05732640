/*
 * Holds the extra key and mode values for the appointment flow and the router path of its entry
 * screen, which getStartActPath returns unchanged.
 */
package com.dallavan.lorsavio.appoint.activity;

public class AppointModuleUtil {

    public static final String APPOINT_MODE = "appoint_mode";
    public static final String APPOINT_MODE_NORMAL = "mode_normal"; // 普通模式
    public static final String APPOINT_MODE_TODAY = "mode_today"; // 今日模式

    /**
     * 预约入口路由地址
     */
    public static final String APPOINT_ORG_PATH = "/app/home/appoint";

    /**
     * 获取预约入口的Activity路径
     */
    public static String getStartActPath() {
        return APPOINT_ORG_PATH;
    }
}
