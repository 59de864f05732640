/*
 * Shows the text of a RetreatAttachment as a middle item when getShow() returns 0 or 2, with
 * tappable links, and otherwise hides the whole item root view. AlwayshideDisplayTime and
 * isMiddleItem both return true for every message of this type.
 */
package com.netease.nim.demo.session.viewholder;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.demo.R;
import com.netease.nim.demo.session.extension.RetreatAttachment;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 退号成功
 */

public class MsgViewHolderRetreat extends MsgViewHolderBase {

    private TextView tvMsg;

    private RetreatAttachment attachment;
    public MsgViewHolderRetreat(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.yunxin_im_item_viewholder_retreat;
    }

    @Override
    protected void inflateContentView() {
        tvMsg= (TextView) view.findViewById(R.id.tvMsg);
    }

    @Override
    protected void bindContentView() {
        // With no attachment, neither visibility nor text changes, so the view stays as the
        // previous bind left it.
        if(message.getAttachment()==null){
            return;
        }
        attachment= (RetreatAttachment) message.getAttachment();
        // Each bind sets VISIBLE or GONE, so a view hidden by an earlier message shows again when
        // the next one has show 0 or 2. A value such as 1 hides it but leaves the old text in
        // tvMsg.
        if(attachment.getShow()==0||attachment.getShow()==2){
            view.setVisibility(View.VISIBLE);
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            tvMsg.setText(attachment.getMsg());
        }else {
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
