/*
 * Holds the delegates of one adapter in the order they were added and maps positions to view types
 * by index.
 */
package com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The delegates of one adapter; an item's view type is the index of the first delegate whose
 * isForViewType accepts it.
 */
public class ItemViewDelegateManager<T> {

    final ArrayList<ItemViewDelegate<T>> delegates = new ArrayList<>();

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    public ItemViewDelegateManager<T> addDelegates(List<? extends ItemViewDelegate<T>> delegates) {
        this.delegates.addAll(delegates);
        return this;
    }

    public int getItemViewType(ArrayList<T> datas, int position) {
        // The scan is linear, so a delegate added earlier takes priority when several accept the
        // same position.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(datas, position)) {
                return i;
            }
        }
        // Every position must be claimed by some delegate; otherwise getItemViewType fails with
        // this exception.
        throw new IllegalArgumentException("No ItemViewDelegate matches position " + position);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        // The view type is the list index returned by getItemViewType.
        return delegates.get(viewType);
    }
}
