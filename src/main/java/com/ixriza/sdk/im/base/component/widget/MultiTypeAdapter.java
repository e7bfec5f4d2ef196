/*
 * Recycler adapter that lists header views, then data items, then footer views. getItemViewType
 * gives each header or footer its view's hash code as the type, and createHolder matches that code
 * to wrap the existing view; other types go to the subclass. Binding skips fixed views, shifts
 * positions past the headers and stores the position and item in the holder, and its click
 * listeners report them.
 */
package com.ixriza.sdk.im.base.component.widget;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiTypeAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items = new ArrayList<T>();

    protected ArrayList<View> headerViews = new ArrayList<>();

    protected ArrayList<View> footerViews = new ArrayList<>();

    protected Context context;

    public MultiTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * The caller's list is kept by reference, not copied; a null argument is ignored and the old
     * list stays.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        T result = null;
        // Out-of-range positions, including negative ones, yield null instead of throwing.
        if(position >= 0 && position < items.size()){
            result = items.get(position);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // With 2 headers, 5 items and 1 footer the adapter reports 8 rows.
        return headerViews.size() + items.size() + footerViews.size();
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * Headers are checked before footers; a type that matches neither is a data type and goes to
     * createItemViewHolder.
     */
    public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        for (View view : headerViews) {
            if (view.hashCode() == viewType) {
                return new FixedViewHolder(view);
            }
        }

        for (View view : footerViews) {
            if (view.hashCode() == viewType) {
                return new FixedViewHolder(view);
            }
        }

        return createItemViewHolder(parent, viewType);
    }

    /**
     * Header and footer holders are never bound and get no item listeners, so their views keep
     * their own click handling. Data positions are shifted by the header count. With 2 headers,
     * adapter position 5 becomes data index 3.
     */
    public void bindViewHolder(ItemViewHolder holder, int position) {
        for (View view : headerViews) {
            if (view == holder.itemView) {
                return;
            }
        }

        for (View view : footerViews) {
            if (view == holder.itemView) {
                return;
            }
        }

        position = position - headerViews.size();
        T item = getItem(position);
        holder.bind(position, item);
        onBindItem(holder, position, item);
    }

    public abstract ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItem(ItemViewHolder holder, int position, T item);

    public abstract int getDataViewType(int position);

    // Header and footer views use their own hash code as view type.
    @Override
    public int getItemViewType(int position) {
        int viewType;
        int headerCount = headerViews.size();
        if (headerCount > 0 && position < headerCount) {
            viewType = headerViews.get(position).hashCode();
        } else {
            int footerCount = footerViews.size();
            // With 2 headers and 5 items, position 7 gives footerPosition 0, the first footer,
            // while positions 2 to 6 map to the data types of indices 0 to 4.
            int footerPosition = position - headerCount - getDataCount();
            if (footerCount > 0 && footerPosition >= 0) {
                viewType = footerViews.get(footerPosition).hashCode();
            } else {
                viewType = getDataViewType(position - headerViews.size());
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ItemViewHolder) holder, position);
    }

    /**
     * The click and long-click listeners read position and item from the last bind, so a holder
     * that was never bound keeps position -1 and ignores clicks.
     */
    public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

        protected T item;

        protected int position = -1;

        public ItemViewHolder(View view) {
            super(view);
            // FixedViewHolder passes through this same constructor, so this membership check is
            // what keeps listeners off fixed views.
            if (headerViews.contains(view) || footerViews.contains(view)) {
                return;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position >= 0 && itemClickListener != null) {
                        itemClickListener.onItemClick(view, position, item);
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (position >= 0 && itemLongClickListener != null) {
                        itemLongClickListener.onItemLongClick(view, position, item);
                        // Returning true consumes the long press so no regular click follows;
                        // returning false leaves the event to the view's normal handling.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }

        public void bind(int position, T item) {
            this.position = position;
            this.item = item;
        }

    }

    /**
     * Wraps an existing header or footer view and adds nothing to ItemViewHolder.
     */
    private class FixedViewHolder extends ItemViewHolder {

        public FixedViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Called from each data holder's click listener; while it is unset, clicks do nothing.
     */
    private OnItemClickListener<T> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }

    private OnItemLongClickListener<T> itemLongClickListener;

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View view, int position, T item);
    }
}
