/* Stand-in for the NetEase IM SDK (message direction): only the members this app calls. */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 消息方向：Out 自己发出，In 收到
 */
public enum MsgDirectionEnum {
    Out,
    In
}
