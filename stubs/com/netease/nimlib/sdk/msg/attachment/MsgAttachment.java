/* Stand-in for the NetEase IM SDK (message attachment): only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * 消息附件
 */
public interface MsgAttachment extends Serializable {

    /**
     * 附件的 JSON 文本，发送时（send 为 true）即消息体
     */
    String toJson(boolean send);
}
