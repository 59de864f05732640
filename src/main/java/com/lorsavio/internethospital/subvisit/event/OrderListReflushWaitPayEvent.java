package com.lorsavio.internethospital.subvisit.event;

/**
 * 展示列表订单在待支付页面
 */
public class OrderListReflushWaitPayEvent extends com.lorsavio.hospitalpatient.corelib.base.CoreEvent{
}
