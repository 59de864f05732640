package com.lorsavio.internethospital.subvisit.event;

/**
 * 问诊单支付成功
 */
public class SubvisitPaySuccess extends com.lorsavio.hospitalpatient.corelib.base.CoreEvent{
}
