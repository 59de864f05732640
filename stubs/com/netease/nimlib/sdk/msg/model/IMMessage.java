/* Stand-in for the NetEase IM SDK (a message): only the members this app calls. */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;
import java.util.Map;

/**
 * 一条消息
 */
public interface IMMessage extends Serializable {

    String getUuid();

    /**
     * 会话 id：单聊时为对方帐号
     */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    MsgStatusEnum getStatus();

    MsgDirectionEnum getDirect();

    /**
     * 文本消息的内容
     */
    String getContent();

    long getTime();

    MsgAttachment getAttachment();

    /**
     * 随消息发给对方的扩展字段（如 buzId），没有时为 null
     */
    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> remoteExtension);
}
