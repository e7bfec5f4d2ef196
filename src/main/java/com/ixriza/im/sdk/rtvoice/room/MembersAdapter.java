/*
 * Feeds the RoomMember items held by BaseListAdapter into a RecyclerView, one MembersItemView row
 * per member. Binding hands both the member and its adapter position to the row, which uses the
 * position to alternate background colours.
 */
package com.ixriza.im.sdk.rtvoice.room;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.adapter.BaseListAdapter;

public class MembersAdapter extends BaseListAdapter<RoomMember> {


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout's root must be a MembersItemView, because onBindViewHolder casts
        // itemView to that type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ixriza_im_rtvoice_room_details_list_item, null);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MembersItemView view = (MembersItemView) holder.itemView;
        RoomMember member = getItem(position);
        // Position is passed on so the row can choose its background colour from it.
        view.bind(member, position);
    }

    @Override
    public int getItemCount() {
        // RecyclerView's count is delegated to the base list's getCount, so both always report the
        // same size.
        return getCount();
    }

    private class MemberViewHolder extends ItemViewHolder {
        public MemberViewHolder(View itemView) {
            super(itemView);
        }
    }
}
