/* Stand-in for the NetEase IM UIKit (item of messages this app has no view for): only the members this app calls. */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

/**
 * 没有对应显示方式的消息（语音、视频、文件、位置、未注册的自定义消息）：显示类型说明
 */
public class MsgViewHolderUnknown extends MsgViewHolderBase {

    private TextView descView;

    public MsgViewHolderUnknown(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_unknown;
    }

    @Override
    protected void inflateContentView() {
        descView = (TextView) findViewById(R.id.message_item_unsupport_desc);
    }

    @Override
    protected void bindContentView() {
        int desc;
        switch (message.getMsgType()) {
            case audio:
                desc = R.string.nim_message_audio;
                break;
            case video:
                desc = R.string.nim_message_video;
                break;
            case file:
                desc = R.string.nim_message_file;
                break;
            case location:
                desc = R.string.nim_message_location;
                break;
            default:
                desc = R.string.nim_message_unsupported;
                break;
        }
        descView.setTextColor(context.getResources().getColor(isReceivedMessage() ? R.color.core_text_main : R.color.core_white));
        descView.setText(desc);
    }
}
