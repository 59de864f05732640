package com.lorsavio.libs.core.view.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * ItemViewDelegate split in two steps: createView returns the row, viewCreated looks up its views
 * with {@link #findViewById(int)}.
 */
public abstract class ItemViewDelegate2<T> extends ItemViewDelegate<T> {

    public abstract View createView(ViewGroup parent);

    public abstract void viewCreated(View view);

    @Override
    public final void onCreateViewHolder(ViewGroup parent) {
        root = createView(parent);
        viewCreated(root);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        return (V) root.findViewById(id);
    }

    /**
     * Turns off the row click (and long click) of this row; it stays off when the row is reused.
     */
    public void removeItemClick() {
        root.setOnClickListener(null);
        root.setOnLongClickListener(null);
        root.setClickable(false);
        root.setLongClickable(false);
    }
}
