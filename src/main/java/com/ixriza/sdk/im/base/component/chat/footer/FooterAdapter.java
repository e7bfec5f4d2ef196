/*
 * Wraps another BaseListAdapter and appends one extra row at the end that shows a LoadingView and
 * requests more data. Counts, item lookups, view types and list edits go to the wrapped adapter.
 * The last position belongs to the footer whenever a footer view is set and the wrapped list is
 * non-empty. Binding that row calls FooterListener.onLoadMore, so scrolling to the end asks for
 * the next page. setLoadingVisible both shows or hides the footer spinner and turns that request
 * on or off.
 */
package com.ixriza.sdk.im.base.component.chat.footer;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.im.base.component.chat.LoadingView;
import com.ixriza.sdk.im.base.component.chat.adapter.BaseListAdapter;

import java.util.List;

public class FooterAdapter<T> extends BaseListAdapter<T> implements LoadingView {
    /**
     * View type reserved for the footer row; it must not collide with any type the wrapped adapter
     * returns.
     */
    private static final int FOOTER_VIEW = -2147483647;
    private BaseListAdapter<T> wrappedAdapter;
    private FooterListener footerListener;
    private LoadingView footerView;
    private boolean footerEnabled = true;

    public interface FooterListener {
        /**
         * 加载更多
         */
        void onLoadMore();
    }

    public void setFooterListener(FooterListener footerListener) {
        this.footerListener = footerListener;
    }

    public FooterAdapter(BaseListAdapter<T> wrappedAdapter) {
        this(wrappedAdapter, null);
    }

    public FooterAdapter(BaseListAdapter<T> wrappedAdapter, LoadingView footerView) {
        this.wrappedAdapter = wrappedAdapter;
        this.footerView = footerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Without a footer view, even the footer type falls through to the wrapped adapter.
        if (type == FOOTER_VIEW && footerView != null) {
            return new FooterViewHolder((View) footerView);
        }
        return wrappedAdapter.onCreateViewHolder(viewGroup, type);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Runs the base BindListener hook for every position, the footer included.
        super.onBindViewHolder(viewHolder, position);
        if (isFooterPosition(position)) {
            // Fires each time the footer row is bound, so the listener must tolerate repeat calls
            // while a load is running. setLoadingVisible(false) stops these calls.
            if (footerListener != null && footerEnabled) {
                footerListener.onLoadMore();
            }
        } else if (wrappedAdapter != null) {
            wrappedAdapter.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // An empty wrapped list yields 0, so the footer row never appears on its own. With 10
        // items and a footer view, the count is 11.
        if (wrappedAdapter != null && wrappedAdapter.getItemCount() > 0) {
            count = wrappedAdapter.getItemCount();
            if (hasFooter()) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public void setItems(List<T> ts) {
        if (wrappedAdapter != null) {
            wrappedAdapter.setItems(ts);
        }
    }

    @Override
    public void appendItems(List<T> ts) {
        if (wrappedAdapter != null) {
            wrappedAdapter.appendItems(ts);
        }
    }

    @Override
    public void addItems(int index, List<T> list) {
        if (wrappedAdapter != null) {
            wrappedAdapter.addItems(index, list);
        }
    }

    @Override
    public int getCount() {
        return wrappedAdapter == null ? 0 : wrappedAdapter.getCount();
    }

    @Override
    public T getItem(int position) {
        // The footer position has no data item.
        if (isFooterPosition(position) || wrappedAdapter == null) {
            return null;
        }
        return wrappedAdapter.getItem(position);
    }

    public T getLastItem() {
        // Uses the wrapped data count, so the footer row is never returned here.
        if (wrappedAdapter == null || getCount() <= 0) {
            return null;
        }
        return wrappedAdapter.getItem(getCount() - 1);
    }

    public T getFirstItem() {
        if (wrappedAdapter == null || wrappedAdapter.getCount() == 0) {
            return null;
        }
        return wrappedAdapter.getItem(0);
    }

    @Override
    public void insertItem(int index, T t) {
        wrappedAdapter.insertItem(index, t);
    }

    @Override
    public List<T> getItems() {
        return wrappedAdapter == null ? null : wrappedAdapter.getItems();
    }

    @Override
    public int getItemViewType(int position) {
        return isFooterPosition(position) ? FOOTER_VIEW : wrappedAdapter.getItemViewType(position);
    }

    private boolean isFooterPosition(int position) {
        // Relies on getItemCount including the footer. With 10 items, position 10 is the footer;
        // with an empty wrapped list, no position matches.
        return position == getItemCount() - 1 && footerView != null;
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setFooterView(LoadingView footerView) {
        this.footerView = footerView;
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        if (footerView != null) {
            // Hiding the spinner also sets footerEnabled to false, which suppresses onLoadMore in
            // onBindViewHolder. With no footer view, the call does nothing and the flag keeps its
            // value.
            footerEnabled = visible;
            footerView.setLoadingVisible(footerEnabled);
        }
    }
}
