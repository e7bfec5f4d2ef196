/*
 * LinearLayoutManager subclass for the chat list that only forwards the context, orientation and
 * reverse-layout flag to its parent.
 */
package com.ixriza.im.sdk.chat;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;

public class ChatLinearLayoutManager extends LinearLayoutManager {
    public ChatLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
