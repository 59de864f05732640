/* Stand-in for the NetEase IM SDK (message factory): only the members this app calls. */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.ImClient;
import com.netease.nimlib.p.a;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import android.graphics.BitmapFactory;

import java.io.File;
import java.util.UUID;

/**
 * 创建待发送的消息
 */
public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        a message = create(sessionId, sessionType, MsgTypeEnum.text);
        message.setContent(text);
        return message;
    }

    /**
     * 图片消息，附件记下本地文件路径、大小及宽高
     */
    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file, String displayName) {
        a message = create(sessionId, sessionType, MsgTypeEnum.image);
        ImageAttachment attachment = new ImageAttachment();
        attachment.setPath(file.getAbsolutePath());
        attachment.setDisplayName(displayName);
        attachment.setSize(file.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        attachment.setSize(options.outWidth, options.outHeight);
        message.setAttachment(attachment);
        return message;
    }

    private static a create(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum type) {
        a message = new a();
        message.a(UUID.randomUUID().toString().replace("-", ""));
        message.b(sessionId);
        message.a(sessionType);
        message.a(type.getValue());
        message.setFromAccount(ImClient.get().getAccount());
        message.setDirect(MsgDirectionEnum.Out);
        message.setStatus(MsgStatusEnum.sending);
        message.b(System.currentTimeMillis());
        return message;
    }
}
