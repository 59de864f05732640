/*
 * RecyclerView adapter that picks a row layout per item from an ordered list of ItemViewDelegate
 * objects, using each delegate's index as the view type. onCreateViewHolder inflates the layout of
 * that index, and onBindViewHolder hands the bound holder back to the same delegate. Data is kept
 * in mDatas, which the mutators change in place or replace, each followed by notifyDataSetChanged.
 * Row click and long-click listeners are attached once per holder and look up the current position
 * when they fire.
 */
package com.lorsavio.libs.wisecommonlib.recyleviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ItemViewDelegate;
import com.lorsavio.libs.wisecommonlib.recyleviewadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 多种行布局的 RecyclerView 适配器：每行交给第一个 isForViewType 为 true 的 ItemViewDelegate。
 * 整行的点击/长按交给 OnItemClickListener；行内子视图的点击由子类在 convert 中调用
 * mOnItemClickListener.onItemViewClick 转出。
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;
    /**
     * Order matters: a delegate's index is its view type, so delegates must be added before the
     * adapter is attached and never reordered afterwards.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(List<T> datas) {
        // The caller's list is kept as is, not copied, so addDatas and clear also change that
        // list, and an unmodifiable list would make them throw.
        mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // First match wins; e.g. with delegates [header-only, catch-all], a header item gets type
        // 0 and every other item gets type 1.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Every item must be matched by some delegate, otherwise layout fails with this exception.
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // viewType is the delegate index returned by getItemViewType.
        final ViewHolder holder = ViewHolder.createViewHolder(parent.getContext(), parent,
                delegates.get(viewType).getItemViewLayoutId());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at creation, because
                // holders are reused for other rows; NO_POSITION appears while a row is being
                // removed or laid out, and such clicks are dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // Receives the whole list plus the position, so the listener reads
                    // datas.get(position) itself.
                    mOnItemClickListener.onItemClick(parent, v, holder, mDatas, position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    return mOnItemClickListener.onItemLongClick(parent, v, holder, mDatas, position);
                }
                // Returning false leaves the long press unconsumed when there is no listener or no
                // valid position.
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // holder.getItemViewType is the same index used at creation, so binding always goes to the
        // delegate that supplied this layout.
        delegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * 替换全部数据（null 视为空列表）
     */
    public void setDatas(List<T> datas) {
        // Replaces the reference instead of copying, with the same sharing rules as the
        // constructor.
        mDatas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据
     */
    public void addDatas(List<T> datas) {
        // Null or empty pages are ignored and trigger no refresh.
        if (datas != null && !datas.isEmpty()) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    /** Raw parameter: a list of mixed rows (Object) may take a listener typed for one row class. */
    @SuppressWarnings("unchecked")
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        // The raw parameter is assigned straight to the typed field, so the row type is not
        // checked at compile time.
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        /**
         * 行内子视图的点击，whichView 由发出点击的子类约定
         */
        void onItemViewClick(View view, ViewHolder holder, List<T> datas, int position, int whichView);
    }
}
