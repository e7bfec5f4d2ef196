/*
 * An abstract BaseAdapter over a List of items. Its count, item lookup and id are all based on
 * list positions, and subclasses supply getView. Passing a null list gives an empty ArrayList, so
 * the adapter never starts out with no list.
 */
package com.ixriza.sdk.base.component.widget.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List Adapter
 */
public abstract class ListAdapter<T> extends BaseAdapter {
    /**
     * The list is held by reference, not copied. Subclasses or callers that change it should call
     * notifyDataSetChanged so the view refreshes.
     */
    protected List<T> items;
    protected Context context;

    public ListAdapter(Context context, List<T> items) {
        this.context = context;
        if (items == null) this.items = new ArrayList<>();
        else this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Delegates to List.get, so a position outside 0 to getCount()-1 throws
        // IndexOutOfBoundsException.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable when items move.
        return position;
    }
}
