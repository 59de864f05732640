/*
 * Generic RecyclerView adapter that keeps its items in an internal list, inflates every row from
 * the single layout getLayoutId() returns into a BaseHolder, and hands each row to the subclass's
 * bindView with its item. Each mutator changes the list first and then sends the matching notify
 * call so the view stays in step. Subclasses attach clicks through setOnClick, which forwards to
 * one listener with the item and a caller-chosen state code.
 */
package com.lorsavio.internethospital.extra;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 公共Adapter
 */
public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<BaseHolder> {


    private OnListItemPartClickListener<T> mItemClick;

    private List<T> mList;

    public List<T> getList() {
        return mList;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * A raw listener type is accepted; the listener is read at click time, so setting it after
     * rows are bound still takes effect.
     */
    public BaseAdapter2<T> setItemClick(OnListItemPartClickListener mItemClick) {
        this.mItemClick = mItemClick;
        return this;
    }

    /**
     * Set by the context constructor or lazily by the first onCreateViewHolder; getColor and
     * getDrawable need it to be non-null.
     */
    public Context mContext;

    public BaseAdapter2() {
        mList = new ArrayList<>();
    }

    public BaseAdapter2(Context context) {
        mContext = context;
        mList = new ArrayList<>();
    }

    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    public void removeItem(T t) {
        for (int i = 0; i < getList().size(); i++) {
            // Matches by identity, not equals, and removes only the first match; an item not in
            // the list changes nothing.
            if (getList().get(i) == t) {
                getList().remove(i);
                notifyItemRemoved(i);
                break;
            }
        }


    }

    public void removeItem(int position) {
        getList().remove(position);
        notifyItemRemoved(position);
    }

    public void addItem(int position, T t) {
        mList.add(position, t);
        notifyItemInserted(position);
    }

    public void addItem(T t) {
        mList.add(t);
        // After the add the new item sits at size - 1, e.g. index 3 when the list grows from 3 to
        // 4.
        notifyItemInserted(getList().size() - 1);
    }

    public BaseAdapter2<T> addItems(List<T> moreList) {
        // A null or empty list empties the adapter instead of appending, so 5 items plus an empty
        // list leaves 0.
        if (moreList == null || moreList.size() == 0) {
            clear();
            return this;
        }
        mList.addAll(moreList);
        notifyDataSetChanged();
        return this;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mContext == null) {
            mContext = parent.getContext();
        }
        // viewType is ignored, so all rows share one layout.
        View itemView = LayoutInflater.from(mContext).inflate(getLayoutId(), parent,
                false);

        BaseHolder holder = new BaseHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        bindView(holder, position, mList.get(position));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public abstract void bindView(BaseHolder holder, int position, T obj);

    public abstract int getLayoutId();


    protected TextView setText(View rootView, int viewId, String text) {
        TextView view = BaseHolder.get(rootView, viewId);
        view.setText(text);
        return view;
    }

    protected TextView setText(BaseHolder holder, int viewId, String text) {
        TextView view = holder.$(viewId);
        view.setText(text);
        return view;
    }

    protected void setOnClick(View view, final T obj, final int state) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.onListItemPartClick(v, obj, state);
                }
            }
        });
    }

    public interface OnListItemPartClickListener<T> {
        void onListItemPartClick(View view, T t, int state);
    }

    public static <V extends View> V $(View rootView, int viewId) {
        return BaseHolder.get(rootView, viewId);
    }


    public int getColor(int colorId) {
        return mContext.getResources().getColor(colorId);
    }

    public Drawable getDrawable(int drawableId) {
        return mContext.getResources().getDrawable(drawableId);
    }

}
