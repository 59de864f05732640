/*
 * Adapter for lists with a single row layout: the constructor registers one delegate that matches
 * every item and forwards binding to the subclass's convert. Data handling and click dispatch come
 * from MultiItemTypeAdapter.
 */
package com.lorsavio.libs.wisecommonlib.recyleviewadapter;

import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;

import java.util.List;

/**
 * 只有一种行布局的适配器：子类实现 convert 绑定一行
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(final int layoutId, List<T> datas) {
        super(datas);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Always true, so this delegate is view type 0 for every row, and any delegate
                // added later is never chosen.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T t, int position) {
                // CommonAdapter.this is required because an unqualified convert inside the
                // anonymous class would call the delegate's own convert and recurse forever.
                CommonAdapter.this.convert(holder, t, position);
            }
        });
    }

    protected abstract void convert(ViewHolder holder, T t, int position);
}
