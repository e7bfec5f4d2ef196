/*
 * Shows the logged events of the voice room the user is in. Once the activity is created, it reads
 * the current room state and pops itself off the back stack if there is no room. Otherwise it sets
 * the title, builds the list, loads the room's pending events and registers on the EventBus. Each
 * RtVoiceMessageEvent reloads the whole list from the room state on the main thread. A
 * QuitRoomEvent or VoicePayloadEvent pops the fragment.
 */
package com.ixriza.im.sdk.rtvoice.logger;

import android.graphics.Rect;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.RoomState;
import com.ixriza.im.sdk.rtvoice.core.engine.event.QuitRoomEvent;
import com.ixriza.im.sdk.rtvoice.event.RtVoiceMessageEvent;
import com.ixriza.im.sdk.rtvoice.event.VoicePayloadEvent;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.BaseChatFragment;
import com.ixriza.sdk.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoggerFragment extends BaseChatFragment {

    private RoomSummary room;
    private View rootView;
    private RecyclerView recyclerView;
    private LoggerAdapter adapter;

    public static LoggerFragment newInstance(Bundle arguments) {
        LoggerFragment fragment = new LoggerFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RoomState roomState = ImChatManager.getInstance().getVoiceHandler().getRoomState();
        if (roomState == null || roomState.roomInfo == null) {
            getFragmentManager().popBackStack();
        } else {
            // room is assigned before initView because initView reads it for the title.
            this.room = roomState.roomInfo;
            initView();
            initAdapter();
            // Registration comes after the adapter is created, so event-driven reloads find a list
            // to fill.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected View createHeader() {
        return null;
    }

    @Override
    protected View createContent() {
        // rootView is kept because initView looks up the RecyclerView in it later, so
        // createContent must run first.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.ixriza_im_rtvoice_room_logger, null);
        return rootView;
    }

    private void initView() {
        setTitle(room == null ? "" : room.getName());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Gap between rows, 6 dp converted to pixels.
        int spacing = DensityUtil.dp2px(getContext(), 6.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing));
    }

    private void initAdapter() {
        adapter = new LoggerAdapter();
        recyclerView.setAdapter(adapter);
        loadLogs();
    }

    private void loadLogs() {
        if (adapter != null) {
            RoomState roomState = ImChatManager.getInstance().getVoiceHandler().getRoomState();
            // A missing room state or event list leaves the current items as they are.
            if (roomState != null && roomState.pendingEvents != null) {
                List<LogItem> items = new ArrayList<>();
                // The events are copied into a fresh list, so the adapter does not hold the room
                // state's own list object.
                items.addAll(roomState.pendingEvents);
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class SpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;

        SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // With a spacing of 18px, the first row gets 72px on top and 18px below, the last row
            // 36px below and the rest 18px below. Because of the else-if, a single row gets only
            // the first-row offsets.
            outRect.bottom = spacing;
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                outRect.top = spacing * 4;
            } else if (pos == adapter.getCount() - 1) {
                outRect.bottom = spacing * 2;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RtVoiceMessageEvent messageEvent){
        loadLogs();
    }

    @Subscribe
    public void onEvent(QuitRoomEvent exitEvent){
        getFragmentManager().popBackStack();
    }

    @Subscribe
    public void onEvent(VoicePayloadEvent payloadEvent){
        getFragmentManager().popBackStack();
    }
}
