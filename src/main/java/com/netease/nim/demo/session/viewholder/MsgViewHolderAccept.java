/*
 * Shows the text of an AcceptAttachment in a chat bubble, coloured by direction: the main text
 * colour for received messages and white for sent ones. The base holder calls getContentResId,
 * then inflateContentView to look up tvMsg, and then bindContentView for each message, so tvMsg is
 * set before any bind runs.
 */
package com.netease.nim.demo.session.viewholder;

import android.os.Handler;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.AcceptAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 消息状态
 */

public class MsgViewHolderAccept extends MsgViewHolderBase {

    private TextView tvMsg;

    private Handler handler=new Handler();
    public MsgViewHolderAccept(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.yunxin_im_item_viewholder_accept;
    }

    @Override
    protected void inflateContentView() {
        tvMsg = (TextView) findViewById(R.id.tvMsg);
    }

    @Override
    protected void bindContentView() {
        // With no attachment the bind stops here, so tvMsg keeps the text and colour from whatever
        // message it showed before.
        if(message.getAttachment()==null){
            return;
        }
        // The cast needs the attachment to be an AcceptAttachment; any other attachment type
        // throws ClassCastException.
        AcceptAttachment attachment= (AcceptAttachment) message.getAttachment();
        if(isReceivedMessage()){
            tvMsg.setTextColor(context.getResources().getColor(R.color.core_text_main));
        }else{
            tvMsg.setTextColor(context.getResources().getColor(R.color.core_white));
        }

        tvMsg.setText(attachment.getMsg());
    }

}
