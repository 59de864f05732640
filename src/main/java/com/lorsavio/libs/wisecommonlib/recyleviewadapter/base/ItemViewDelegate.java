/*
 * One row kind for MultiItemTypeAdapter: the layout it inflates, which items it claims, and how it
 * binds an item to a holder.
 */
package com.lorsavio.libs.wisecommonlib.recyleviewadapter.base;

/**
 * 一种行的布局与绑定
 */
public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
