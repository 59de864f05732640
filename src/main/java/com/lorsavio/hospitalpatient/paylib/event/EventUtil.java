/*
 * Posts any object to the default EventBus, so subscribers registered there for its type receive
 * it.
 */
package com.lorsavio.hospitalpatient.paylib.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付库内的事件分发（微信支付回调转给 WeixinPayUtil）
 */
public class EventUtil {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
