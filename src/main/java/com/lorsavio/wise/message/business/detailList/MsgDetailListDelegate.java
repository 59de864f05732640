/*
 * Binds one notification row: send time, title and content, plus a more indicator shown only for
 * rows that MsgUtil.isInClick accepts. createView inflates the row, viewCreated caches its views
 * in fields, and onBindViewHolder fills them for each position.
 */
package com.lorsavio.wise.message.business.detailList;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.libs.core.utils.DateUtil;
import com.lorsavio.libs.core.view.recyclerview.adapter.ItemViewDelegate2;
import com.lorsavio.wise.message.R;
import com.lorsavio.wise.message.util.MsgUtil;

import java.util.ArrayList;

public class MsgDetailListDelegate extends ItemViewDelegate2<MsgDetailVo> {
    private TextView tvTime;
    private TextView tvTitle;
    private TextView tvMsg;
    private LinearLayout llMore;

    @Override
    public View createView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.wisemsg_item_msg_detail, parent, false);
    }

    @Override
    public void viewCreated(View view) {
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvMsg = (TextView) findViewById(R.id.tvMsg);
        llMore = (LinearLayout) findViewById(R.id.llMore);
    }

    @Override
    public void onBindViewHolder(ArrayList<MsgDetailVo> datas, int position) {
        MsgDetailVo item = datas.get(position);
        // A null entry returns early, leaving the views with whatever they last showed.
        if (item == null) {
            return;
        }
        // Formats sendTime with the pattern yyyy-MM-dd HH:mm, from four-digit year down to
        // minutes.
        tvTime.setText(DateUtil.getDateTime("yyyy-MM-dd HH:mm", item.sendTime));
        tvTitle.setText(item.title);
        tvMsg.setText(item.content);
        boolean inClick = MsgUtil.isInClick(item.notificationCode);
        llMore.setVisibility(inClick ? View.VISIBLE : View.GONE);
        // Rows that are not clickable hide the more indicator and drop the item click through
        // removeItemClick, so tapping them does not reach msgRouter.
        if (!inClick) {
            removeItemClick();
        }
    }

    @Override
    public boolean isForViewType(ArrayList<MsgDetailVo> datas, int position) {
        return true;
    }
}
