package com.lorsavio.libs.wisecommonlib.event;

/**
 * EventBus 事件：本人信息已修改（我的页面刷新）
 */
public class UserInfoEvent {
}
