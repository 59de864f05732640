/* Stand-in for the NetEase IM SDK (custom attachment parser): only the members this app calls. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/**
 * 自定义消息附件解析器，由应用注册，把收到的消息体还原成附件
 */
public interface MsgAttachmentParser extends Serializable {

    MsgAttachment parse(String attach);
}
