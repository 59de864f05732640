/*
 * Shows the text of a RemarkAttachment as a middle item, and hides the whole item root for the
 * other show values. Visibility is set on every bind that has an attachment. AlwayshideDisplayTime
 * returns true for every message of this type.
 */
package com.netease.nim.demo.session.viewholder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.RemarkAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 消息备注，ShowType 为 0、2 时显示，其余隐藏
 */
public class MsgViewHolderRemark extends MsgViewHolderBase {

    private TextView tvMsg;
    private RemarkAttachment attachment;

    public MsgViewHolderRemark(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.yunxin_im_item_viewholder_remark;
    }

    @Override
    protected void inflateContentView() {
        tvMsg = (TextView)view.findViewById(R.id.tvMsg);
    }

    @Override
    protected void bindContentView() {
        if(message.getAttachment()==null){
            return;
        }
        attachment= (RemarkAttachment) message.getAttachment();
        // Visibility is set both ways on each bind, so a view hidden for one message shows again
        // for a later one. For example, show 1 sets GONE, and a following bind with show 2 sets
        // VISIBLE and replaces the text.
        if(attachment.getShow()==0||attachment.getShow()==2){
            view.setVisibility(View.VISIBLE);
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            tvMsg.setText(attachment.getMsg());
        }else {
            // Only the visibility changes here; tvMsg keeps its old text and movement method while
            // hidden.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean AlwayshideDisplayTime() {
        return true;
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
