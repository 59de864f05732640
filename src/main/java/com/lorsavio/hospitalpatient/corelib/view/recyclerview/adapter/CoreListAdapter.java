/*
 * Adapts an ArrayList of items to a RecyclerView through delegates held by an
 * ItemViewDelegateManager. The manager maps each position to a view type. onCreateViewHolder
 * clones that type's prototype delegate, lets the clone inflate its row and wires the row's
 * clicks. onBindViewHolder refreshes the clone's listener from the prototype before binding. Every
 * data change calls notifyDataSetChanged.
 */
package com.lorsavio.hospitalpatient.corelib.view.recyclerview.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter built from one or more {@link ItemViewDelegate}s. Each row gets its own copy of
 * the delegate that draws it; a click on a row goes to the delegate's OnItemClickListener.
 */
public class CoreListAdapter<T> extends RecyclerView.Adapter<CoreListAdapter.CoreViewHolder<T>> {

    protected Activity activity;
    private final ItemViewDelegateManager<T> delegateManager;
    private final ArrayList<T> datas = new ArrayList<>();

    public CoreListAdapter(Activity activity, List<? extends ItemViewDelegate<T>> delegates) {
        this(activity, new ItemViewDelegateManager<T>().addDelegates(delegates));
    }

    @SafeVarargs
    public CoreListAdapter(Activity activity, ItemViewDelegate<T>... delegates) {
        this(activity, Arrays.asList(delegates));
    }

    /**
     * Prototypes get the activity here, before any copies exist, so every clone made later carries
     * it.
     */
    public CoreListAdapter(Activity activity, ItemViewDelegateManager<T> delegateManager) {
        this.activity = activity;
        this.delegateManager = delegateManager;
        for (ItemViewDelegate<T> delegate : delegateManager.delegates) {
            delegate.activity = activity;
        }
    }

    /** 替换全部数据 */
    public void setData(List<T> list) {
        datas.clear();
        // Items are copied into the adapter's own list; a null list just empties it.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** 追加数据（分页加载） */
    public void addData(List<T> list) {
        // A null list adds nothing but still refreshes the whole list.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    /** The adapter's own list; the delegates and click listeners get this same list. */
    public ArrayList<T> getData() {
        return datas;
    }

    public boolean isEmpty() {
        return datas.isEmpty();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        return delegateManager.getItemViewType(datas, position);
    }

    @Override
    public CoreViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Clones the prototype for this view type so that the row's view fields belong to this row
        // alone.
        final ItemViewDelegate<T> delegate = delegateManager.getItemViewDelegate(viewType).copy();
        delegate.onCreateViewHolder(parent);
        final CoreViewHolder<T> holder = new CoreViewHolder<>(delegate);
        delegate.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time; NO_POSITION, for example for a row being
                // removed, drops the click.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && delegate.onItemClickListener != null) {
                    delegate.onItemClickListener.onItemClick(datas, position);
                }
            }
        });
        delegate.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && delegate.onItemClickListener != null) {
                    // If the listener returns true, the long press is consumed; without a listener
                    // it is not consumed.
                    return delegate.onItemClickListener.onItemLongClick(datas, position);
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CoreViewHolder<T> holder, int position) {
        // The listener may have been set on the prototype after this row's copy was made.
        holder.delegate.onItemClickListener =
                delegateManager.getItemViewDelegate(holder.getItemViewType()).onItemClickListener;
        // Delegates receive the whole list and a position rather than a single item.
        holder.delegate.onBindViewHolder(datas, position);
    }

    /**
     * A row: its root view and the delegate copy that holds the row's views.
     */
    public static class CoreViewHolder<T> extends RecyclerView.ViewHolder {
        /**
         * The clone made for this row in onCreateViewHolder.
         */
        final ItemViewDelegate<T> delegate;

        CoreViewHolder(ItemViewDelegate<T> delegate) {
            super(delegate.root);
            this.delegate = delegate;
        }
    }
}
