/*
 * Holds a mutable list of items for a RecyclerView and offers range-checked lookup plus insert,
 * append and replace operations on it, while subclasses create views and report counts. Clicks
 * flow from ItemViewHolder's click handler through getItem to the registered OnItemClickListener.
 * Binding can optionally report each bound position to a BindListener.
 */
package com.ixriza.sdk.im.base.component.chat.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnItemClickListener<T> clickListener;
    /**
     * Starts empty rather than null, but setItems can store null, which is why count and append
     * check for it.
     */
    protected List<T> items = new ArrayList<>();
    private BindListener bindListener;
    private boolean bindEnabled = false;

    public BaseListAdapter() {
    }

    /**
     * Out-of-range positions return null instead of throwing, including the -1 that RecyclerView
     * reports for a holder no longer in the adapter.
     */
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public void setItems(List<T> list) {
        items = list;
    }

    public void addItems(int index, List<T> list) {
        // Only the index of an existing item is accepted. With 3 items, index 0..2 inserts before
        // that item, while 3 (the end) is ignored, so appending goes through appendItems.
        if (index < 0 || items == null || index > items.size() - 1) {
            return;
        }
        items.addAll(index, list);
    }

    public void appendItems(List<T> list) {
        if (items == null || list == null) {
            return;
        }
        items.addAll(list);
    }

    public void insertItem(int index, T t) {
        if (index < 0) {
            return;
        }
        items.add(index, t);
    }

    public int getCount() {
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Needs both the flag and a listener, and the flag starts off.
        if (bindEnabled && bindListener != null) {
            bindListener.onBind(position);
        }
    }

    public void setBindListener(BaseListAdapter.BindListener bindListener) {
        this.bindListener = bindListener;
    }

    public void setBindEnabled(boolean bindEnabled) {
        this.bindEnabled = bindEnabled;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position is read at click time, so the item matches the current list
                        // even after moves. A stale holder yields a null item through getItem.
                        clickListener.onItemClick(v, getAdapterPosition(), getItem(getAdapterPosition()));
                    }
                }
            });
        }

    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    public interface BindListener {
        void onBind(int position);
    }
}
