package com.ixriza.im.sdk.chat.locate;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixriza.sdk.im.base.component.chat.ChatRecyclerView;

/**
 * Counts the messages that arrived while the reader was scrolled away from the newest one; the
 * count is cleared when the list is back at the newest message.
 */
public class LocalLocateHelper {
    private final View root;
    private final ChatRecyclerView recyclerView;
    private int newMessageCount;

    public LocalLocateHelper(View root, ChatRecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                // The list is reversed: position 0 is the newest message.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !view.canScrollVertically(1)) {
                    newMessageCount = 0;
                }
            }
        });
    }

    public void onNewMessages(int count) {
        newMessageCount += count;
    }
}
