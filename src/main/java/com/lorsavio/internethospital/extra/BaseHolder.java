/*
 * Row holder that also serves as a view-lookup cache: get() stores findViewById results in a
 * SparseArray kept as the root view's tag, so later lookups of the same id skip the search.
 */
package com.lorsavio.internethospital.extra;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BaseHolder extends RecyclerView.ViewHolder {
    private View mView;
    private ViewDataBinding mViewDataBinding;

    public ViewDataBinding getViewDataBinding() {
        return mViewDataBinding;
    }

    public BaseHolder setViewDataBinding(ViewDataBinding viewDataBinding) {
        mViewDataBinding = viewDataBinding;
        return this;
    }

    public BaseHolder(View itemView) {
        super(itemView);
        mView = itemView;

    }

    public View getView() {

        return mView;
    }

    public <V extends View>V $(int id) {
        return get(this.itemView, id);
    }

    // 以View的tag缓存findViewById的结果
    public static<T extends View> T get(View rootView, int id) {

        // The root view's tag must be unset or this cache, as any other tag object throws
        // ClassCastException; a missing id stores null and is searched again next time.
        SparseArray<View> holder = (SparseArray<View>) rootView.getTag();

        if (holder == null) {
            holder = new SparseArray<>();
            rootView.setTag(holder);
        }

        View value = holder.get(id);

        if (value == null) {
            value = rootView.findViewById(id);
            holder.put(id, value);
        }
        return (T) value;
    }

}
