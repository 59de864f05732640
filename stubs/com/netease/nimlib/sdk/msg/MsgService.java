/* Stand-in for the NetEase IM SDK (message service): only the members this app calls. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 消息服务，NIMClient.getService(MsgService.class) 取得
 */
public interface MsgService {

    /**
     * 不在任何会话中：收到的消息都提醒
     */
    String MSG_CHATTING_ACCOUNT_NONE = "none";

    /**
     * 设置当前正在聊天的对象，与其会话的新消息不在状态栏提醒；"all" 时都不提醒
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    /**
     * 发送消息，结果回调后消息状态为 success 或 fail
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /**
     * 查询与 account 的会话历史，按时间从早到晚
     *
     * @param offset 跳过最新的几条
     * @param limit  最多条数
     */
    InvocationFuture<List<IMMessage>> queryMessageList(String account, SessionTypeEnum sessionType, long offset, int limit);

    /**
     * 注册自定义消息附件解析器，收到及查询到的自定义消息经它还原附件
     */
    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}
