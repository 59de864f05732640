package com.lorsavio.libs.wisecommonlib.event;

/**
 * EventBus 事件：家庭成员已增删改（成员列表重新加载）
 */
public class FamilyInfoEvent {
}
