/*
 * Binds one message summary row: an icon chosen by businessType, the business name, content, a
 * formatted send time and a count badge. createView inflates the row, viewCreated caches its five
 * views in fields, and onBindViewHolder fills them for each position.
 */
package com.lorsavio.wise.message.business.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate2;
import com.lorsavio.wise.message.R;
import com.lorsavio.wise.message.util.MsgUtil;

import java.util.ArrayList;

public class MsgListDelegate extends ItemViewDelegate2<MessageVo> {
    private ImageView ivIcon;
    private TextView tvTitle;
    private TextView tvMsg;
    private TextView tvTime;
    private TextView tvUnread;

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.wisemsg_item_msg, parent, false);
    }

    @Override
    public void viewCreated(View view) {
        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvUnread = (TextView) findViewById(R.id.tvUnread);
    }

    @Override
    public void onBindViewHolder(ArrayList<MessageVo> datas, int position) {
        MessageVo item = datas.get(position);
        // A null entry returns before any view is set, so the row keeps its previous contents.
        if (item == null) {
            return;
        }
        // MsgUtil.getIcon maps businessType to the drawable resource id set on the icon.
        ivIcon.setImageResource(MsgUtil.getIcon(item.businessType));
        tvTitle.setText(item.businessName);
        tvMsg.setText(item.content);
        tvTime.setText(DateUtil.formateDate(item.sendTime));
        // Both branches set visibility, so a reused row never keeps a stale badge. A count of 5
        // shows "5", while 0 or any negative count hides the badge.
        if (item.count > 0) {
            tvUnread.setVisibility(View.VISIBLE);
            tvUnread.setText(String.valueOf(item.count));
        } else {
            tvUnread.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isForViewType(ArrayList<MessageVo> datas, int position) {
        return true;
    }
}
