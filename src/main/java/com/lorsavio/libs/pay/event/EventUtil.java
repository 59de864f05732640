/*
 * Sends an event object through the process-wide default EventBus instance.
 */
package com.lorsavio.libs.pay.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付结果事件分发
 */
public class EventUtil {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
