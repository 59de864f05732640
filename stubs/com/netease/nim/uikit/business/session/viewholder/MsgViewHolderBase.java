/* Stand-in for the NetEase IM UIKit (base of the message list item views): only the members this app calls. */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 会话列表中一条消息的视图：时间 + 气泡（收到的靠左、发出的靠右，居中的不带气泡），气泡里是子类的内容布局
 */
public abstract class MsgViewHolderBase implements BaseMultiItemFetchLoadAdapter.ItemView<IMMessage> {

    /**
     * 与上一条消息相隔超过 5 分钟才再显示时间
     */
    private static final long SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected Context context;
    /** 整个条目的 View */
    protected View view;
    protected IMMessage message;

    private TextView timeView;
    private LinearLayout bodyLayout;
    private FrameLayout contentContainer;
    private int position;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 气泡内容的布局
     */
    protected abstract int getContentResId();

    /**
     * 取内容布局中的控件
     */
    protected abstract void inflateContentView();

    /**
     * 把 message 显示到内容布局
     */
    protected abstract void bindContentView();

    /**
     * 是否居中显示（通知类消息），居中的不带气泡
     */
    protected boolean isMiddleItem() {
        return false;
    }

    /**
     * 是否显示时间：第一条，或与上一条相隔超过 5 分钟
     */
    protected boolean shouldDisplayTime() {
        List data = adapter.getData();
        if (position == 0 || position > data.size()) {
            return true;
        }
        IMMessage previous = (IMMessage) data.get(position - 1);
        return message.getTime() - previous.getTime() > SHOW_TIME_INTERVAL;
    }

    /**
     * 为 true 时始终不显示时间
     */
    protected boolean AlwayshideDisplayTime() {
        return false;
    }

    /**
     * 点击气泡
     */
    protected void onItemClick() {
    }

    protected int leftBackground() {
        return R.drawable.nim_message_left_bg;
    }

    protected int rightBackground() {
        return R.drawable.nim_message_right_bg;
    }

    protected boolean isReceivedMessage() {
        return message.getDirect() == MsgDirectionEnum.In;
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(R.layout.nim_message_item, parent, false);
        timeView = (TextView) view.findViewById(R.id.message_item_time);
        bodyLayout = (LinearLayout) view.findViewById(R.id.message_item_body);
        contentContainer = (FrameLayout) view.findViewById(R.id.message_item_content);
        LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        inflateContentView();
        return view;
    }

    @Override
    public void onBindView(IMMessage item, int position) {
        this.message = item;
        this.position = position;
        view.setVisibility(View.VISIBLE);

        if (!AlwayshideDisplayTime() && shouldDisplayTime()) {
            timeView.setVisibility(View.VISIBLE);
            timeView.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getTime())));
        } else {
            timeView.setVisibility(View.GONE);
        }

        if (isMiddleItem()) {
            bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            contentContainer.setBackground(null);
        } else if (isReceivedMessage()) {
            bodyLayout.setGravity(Gravity.START);
            contentContainer.setBackgroundResource(leftBackground());
        } else {
            bodyLayout.setGravity(Gravity.END);
            contentContainer.setBackgroundResource(rightBackground());
        }

        bindContentView();
    }
}
