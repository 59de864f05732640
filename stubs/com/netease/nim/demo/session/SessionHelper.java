/* Stand-in for the NetEase IM demo (session screen set-up: the custom messages and their item views): only the members this app calls. */
package com.netease.nim.demo.session;

import com.netease.nim.demo.session.extension.AcceptAttachment;
import com.netease.nim.demo.session.extension.CustomAttachParser;
import com.netease.nim.demo.session.extension.DosageIntroduceAttachment;
import com.netease.nim.demo.session.extension.DosageRecipeAttachment;
import com.netease.nim.demo.session.extension.DosageRecordAttachment;
import com.netease.nim.demo.session.extension.FinishAttachment;
import com.netease.nim.demo.session.extension.RemarkAttachment;
import com.netease.nim.demo.session.extension.RetreatAttachment;
import com.netease.nim.demo.session.viewholder.MsgViewHolderAccept;
import com.netease.nim.demo.session.viewholder.MsgViewHolderDosageIntroduce;
import com.netease.nim.demo.session.viewholder.MsgViewHolderDosageRecipe;
import com.netease.nim.demo.session.viewholder.MsgViewHolderDosageRecord;
import com.netease.nim.demo.session.viewholder.MsgViewHolderFinish;
import com.netease.nim.demo.session.viewholder.MsgViewHolderRemark;
import com.netease.nim.demo.session.viewholder.MsgViewHolderRetreat;
import com.netease.nim.uikit.api.NimUIKit;

/**
 * 会话定制：注册自定义消息的解析器，以及各自定义附件在会话列表中的显示方式
 */
public class SessionHelper {

    public static void init() {
        NimUIKit.setCustomMsgAttachmentParser(new CustomAttachParser());

        NimUIKit.registerMsgItemViewHolder(FinishAttachment.class, MsgViewHolderFinish.class);
        NimUIKit.registerMsgItemViewHolder(DosageIntroduceAttachment.class, MsgViewHolderDosageIntroduce.class);
        NimUIKit.registerMsgItemViewHolder(DosageRecordAttachment.class, MsgViewHolderDosageRecord.class);
        NimUIKit.registerMsgItemViewHolder(DosageRecipeAttachment.class, MsgViewHolderDosageRecipe.class);
        NimUIKit.registerMsgItemViewHolder(RemarkAttachment.class, MsgViewHolderRemark.class);
        NimUIKit.registerMsgItemViewHolder(RetreatAttachment.class, MsgViewHolderRetreat.class);
        NimUIKit.registerMsgItemViewHolder(AcceptAttachment.class, MsgViewHolderAccept.class);
    }
}
