package com.lorsavio.internethospital.subvisit.event;

/**
 * 刷新订单列表
 */
public class OrderListReflushEvent extends com.lorsavio.hospitalpatient.corelib.base.CoreEvent{
}
