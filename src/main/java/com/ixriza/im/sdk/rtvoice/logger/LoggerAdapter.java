/*
 * Binds LogItem entries from the base adapter's list into a RecyclerView, creating one
 * LoggerItemView per holder and passing each bound item to it.
 */
package com.ixriza.im.sdk.rtvoice.logger;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.im.base.component.chat.adapter.BaseListAdapter;

class LoggerAdapter extends BaseListAdapter<LogItem> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        LoggerItemView view = new LoggerItemView(viewGroup.getContext());
        return new LoggerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a LoggerHolder.
        LoggerHolder holder = (LoggerHolder) viewHolder;
        LogItem item = items.get(position);
        holder.loggerView.setItem(item);
    }

    @Override
    public int getItemCount() {
        // The count comes from the list kept by BaseListAdapter.
        return getCount();
    }

    private class LoggerHolder extends ItemViewHolder{
        LoggerItemView loggerView;

        LoggerHolder(View itemView) {
            super(itemView);
            // The row itself is the LoggerItemView, so it is kept typed for binding.
            loggerView = (LoggerItemView) itemView;
        }
    }
}
