/* Stand-in for the NetEase IM SDK (attachment transfer status): only the members this app calls. */
package com.netease.nimlib.sdk.msg.constant;

/**
 * 附件传输状态
 */
public enum AttachStatusEnum {
    def
}
