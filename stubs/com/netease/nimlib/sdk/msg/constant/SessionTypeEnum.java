/* Stand-in for the NetEase IM SDK (session types): only the members this app calls. */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 会话类型
 */
public enum SessionTypeEnum {
    /** 不指定会话 */
    None,
    /** 单聊 */
    P2P
}
