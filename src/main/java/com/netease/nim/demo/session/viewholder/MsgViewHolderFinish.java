/*
 * Shows the message of a FinishAttachment as a single notification line that can hold tappable
 * links. isMiddleItem and shouldDisplayTime both return true for every message, so this type is
 * always laid out as a middle item with its time shown. The label is looked up directly on the
 * item's root view.
 */
package com.netease.nim.demo.session.viewholder;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.FinishAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 消息状态
 */

public class MsgViewHolderFinish extends MsgViewHolderBase {

    private TextView textView;
    private FinishAttachment attachment;

    public MsgViewHolderFinish(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.yunxin_im_item_viewholder_finish;
    }

    @Override
    protected void inflateContentView() {
        textView = (TextView) view.findViewById(R.id.message_item_notification_label);
    }

    @Override
    protected void bindContentView() {
        // With no attachment the label keeps the text of the message bound before.
        if(message.getAttachment()==null){
            return;
        }
        attachment= (FinishAttachment) message.getAttachment();
        // LinkMovementMethod passes taps to any ClickableSpan in the message text; plain text
        // shows as usual.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(attachment.getMsg());
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected boolean shouldDisplayTime() {
        return true;
    }
}
