/* Stand-in for the NetEase IM UIKit (which item view shows which message): only the members this app calls. */
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 文本、图片用 UIKit 的条目视图；自定义消息按附件类注册的条目视图；其余显示类型说明
 */
public class MsgViewHolderFactory {

    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders = new HashMap<>();

    public static void register(Class<? extends MsgAttachment> attach, Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attach, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getViewHolderByType(IMMessage message) {
        if (message.getMsgType() == MsgTypeEnum.text) {
            return MsgViewHolderText.class;
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            return MsgViewHolderPicture.class;
        } else if (message.getMsgType() == MsgTypeEnum.custom && message.getAttachment() != null) {
            Class<?> clazz = message.getAttachment().getClass();
            while (clazz != null) {
                Class<? extends MsgViewHolderBase> viewHolder = viewHolders.get(clazz);
                if (viewHolder != null) {
                    return viewHolder;
                }
                clazz = clazz.getSuperclass();
            }
        }
        // Audio, video and location messages also fall through to the unknown item in this stub,
        // while the UIKit gives each of them its own item view.
        return MsgViewHolderUnknown.class;
    }
}
