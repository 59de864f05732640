/* Stand-in for the NetEase IM UIKit (its multi-type RecyclerView adapter): only the members this app calls. */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种条目类型的列表适配器：getViewType 给出每条数据的类型，createItemView 为每种类型造一个条目视图
 */
public abstract class BaseMultiItemFetchLoadAdapter<T> extends RecyclerView.Adapter<BaseMultiItemFetchLoadAdapter.ItemHolder> {

    /**
     * 一个条目视图：创建 View，再把数据绑上去
     */
    public interface ItemView<T> {
        View onCreateView(ViewGroup parent);

        void onBindView(T item, int position);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder {
        final ItemView item;

        ItemHolder(View view, ItemView item) {
            super(view);
            this.item = item;
        }
    }

    private final List<T> data = new ArrayList<>();

    public List<T> getData() {
        return data;
    }

    public void setNewData(List<T> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    protected abstract int getViewType(T item);

    protected abstract ItemView<T> createItemView(int viewType);

    @Override
    public int getItemViewType(int position) {
        // Positions equal data indexes in this stub, while the UIKit adapter also has header and
        // fetch-more or load-more views that shift positions.
        return getViewType(data.get(position));
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemView<T> item = createItemView(viewType);
        return new ItemHolder(item.onCreateView(parent), item);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.item.onBindView(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
