/*
 * Posts login, logout and web-page refresh events on the default EventBus; the three overloads
 * limit what can be posted here to those event types, and delivery goes to whatever subscribers
 * are registered on that bus.
 */
package com.lorsavio.commonlib.event;

import com.lorsavio.commonlib.event.login.LoginEvent;
import com.lorsavio.commonlib.event.login.LogoutEvent;
import com.lorsavio.commonlib.event.login.WebViewRefreshEvent;

import org.greenrobot.eventbus.EventBus;

public class CommonEventUtil {
    public static void post(LoginEvent event){
        EventBus.getDefault().post(event);
    }

    public static void post(LogoutEvent event){
        EventBus.getDefault().post(event);
    }


    public static void post(WebViewRefreshEvent event){
        EventBus.getDefault().post(event);
    }
}
