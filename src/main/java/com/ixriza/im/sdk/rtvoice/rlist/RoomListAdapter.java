/*
 * Feeds RoomSummary entries into a RecyclerView of inflated room rows. Join taps go to the one
 * RoomClickListener set through setDelegate. Each bind hands the row the current delegate along
 * with the room and its position, so a delegate set after rows exist reaches them at their next
 * bind.
 */
package com.ixriza.im.sdk.rtvoice.rlist;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.adapter.BaseListAdapter;

public class RoomListAdapter extends BaseListAdapter<RoomSummary> {
    private RoomClickListener delegate;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast in onBindViewHolder requires this layout's root to be a RoomListItemView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_im_rtvoice_room_list_item, null);
        return new RoomListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RoomSummary room = getItem(position);
        RoomListItemView itemView = (RoomListItemView) holder.itemView;
        // The delegate is set again on every bind because rows are recycled. With a null delegate,
        // join taps do nothing.
        itemView.setItemDelegate(delegate);
        itemView.bind(room, position);
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    private class RoomListViewHolder extends ItemViewHolder {

        RoomListViewHolder(View view) {
            // Holds no fields of its own, since the row is reached through itemView.
            super(view);
        }
    }

    public void setDelegate(RoomClickListener delegate) {
        this.delegate = delegate;
    }

    public interface RoomClickListener {
        void onRoomClick(RoomSummary room);
    }
}
