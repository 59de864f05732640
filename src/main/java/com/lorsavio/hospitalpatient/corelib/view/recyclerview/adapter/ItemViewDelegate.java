package com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One row type of a {@link CoreListAdapter}. A subclass inflates its row into {@link #root} in
 * onCreateViewHolder and keeps the row's views in its own fields.
 * <p>
 * The adapter works on a copy (clone) of this delegate for every row it creates, so each row
 * keeps its own view fields; the delegate passed to the adapter is only the prototype.
 */
public abstract class ItemViewDelegate<T> implements Cloneable {

    /** 行的根视图，onCreateViewHolder 中赋值 */
    protected View root;
    /** 列表所在的页面，由 CoreListAdapter 传入 */
    protected Activity activity;
    protected OnItemClickListener<T> onItemClickListener;

    /**
     * Inflates the row and assigns it to {@link #root}.
     */
    public abstract void onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ArrayList<T> datas, int position);

    /**
     * Whether this delegate draws the item at position; the first delegate that answers true wins.
     */
    public abstract boolean isForViewType(ArrayList<T> datas, int position);

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A fresh copy for a new row; fields set so far (listener, activity, settings) are shared.
     */
    @SuppressWarnings("unchecked")
    ItemViewDelegate<T> copy() {
        try {
            return (ItemViewDelegate<T>) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Row clicks (the whole row) and clicks on views inside a row, which the delegate reports itself
     * through onItemViewClick / onItemViewLongClick.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(ArrayList<T> datas, int position);

        boolean onItemLongClick(ArrayList<T> datas, int position);

        void onItemViewClick(View view, ArrayList<T> datas, int position);

        boolean onItemViewLongClick(View view, ArrayList<T> datas, int position);
    }
}
