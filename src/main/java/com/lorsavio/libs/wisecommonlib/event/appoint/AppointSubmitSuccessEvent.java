package com.lorsavio.libs.wisecommonlib.event.appoint;

/**
 * EventBus 事件：预约提交成功，预约流程中的页面收到后关闭
 */
public class AppointSubmitSuccessEvent {
}
