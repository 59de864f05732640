/* Stand-in for the NetEase IM SDK (message send status): only the members this app calls. */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 消息状态
 */
public enum MsgStatusEnum {
    sending,
    success,
    fail
}
