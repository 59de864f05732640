/* Stand-in for the NetEase IM UIKit (the message list adapter): only the members this app calls. */
package com.netease.nim.uikit.business.session.module.list;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderFactory;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话消息列表：每种 ViewHolder 类一种条目类型，按 (BaseMultiItemFetchLoadAdapter) 构造函数创建
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage> {

    private final List<Class<? extends MsgViewHolderBase>> holderClasses = new ArrayList<>();

    @Override
    protected int getViewType(IMMessage message) {
        Class<? extends MsgViewHolderBase> holderClass = MsgViewHolderFactory.getViewHolderByType(message);
        int viewType = holderClasses.indexOf(holderClass);
        if (viewType < 0) {
            holderClasses.add(holderClass);
            viewType = holderClasses.size() - 1;
        }
        return viewType;
    }

    @Override
    protected ItemView<IMMessage> createItemView(int viewType) {
        try {
            return holderClasses.get(viewType).getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClasses.get(viewType), e);
        }
    }
}
