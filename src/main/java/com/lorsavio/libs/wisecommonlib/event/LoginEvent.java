package com.lorsavio.libs.wisecommonlib.event;

/**
 * EventBus 事件：登录成功（AccountFragmentActivity 登录后跳转、我的页面刷新）
 */
public class LoginEvent {
}
