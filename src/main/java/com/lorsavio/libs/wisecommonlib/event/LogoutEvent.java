package com.lorsavio.libs.wisecommonlib.event;

/**
 * EventBus 事件：退出登录（各页面关闭并清理登录信息）
 */
public class LogoutEvent {
}
