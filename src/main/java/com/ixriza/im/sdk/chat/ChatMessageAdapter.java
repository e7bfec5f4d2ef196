/*
 * Supplies row views for the chat list to the base ChatAdapter. Tag messages are reported as
 * header items and messages flagged as self as footer items. When the base class asks, the adapter
 * inflates the left or right message layout, or builds a TagMessageView. Each hook casts its item
 * to ChatMessageInfo, so every item given to the adapter has to be one.
 */
package com.ixriza.im.sdk.chat;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.ui.chat.ChatMessageItemView;
import com.ixriza.im.ui.chat.TagMessageView;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.component.chat.ChatItemLayout;
import com.ixriza.sdk.im.base.component.chat.adapter.ChatAdapter;

public class ChatMessageAdapter extends ChatAdapter {

    private Context context;

    public ChatMessageAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean isHeaderItem(Object data) {
        ChatMessageInfo messageInfo = (ChatMessageInfo) data;
        return isTagMessage(messageInfo);
    }

    @Override
    public boolean isFooterItem(Object data) {
        ChatMessageInfo messageInfo = (ChatMessageInfo) data;
        return isSelfMessage(messageInfo);
    }

    public boolean isSelfMessage(ChatMessageInfo messageInfo) {
        return messageInfo.isSelf();
    }

    @Override
    public RecyclerView.ViewHolder createItemView(ChatItemLayout view) {
        return new MessageViewHolder(view);
    }

    /**
     * Null-tolerant, unlike isSelfMessage, which calls isSelf directly on its argument.
     */
    public boolean isTagMessage(ChatMessageInfo messageInfo) {
        return messageInfo != null && messageInfo.isTag();
    }

    @Override
    public ChatItemLayout<ChatMessageInfo> createLeftItem() {
        // Inflating with a null parent means the layout root's layout parameters are not applied.
        // The result is cast, so the root of this layout has to be a ChatMessageItemView, as it
        // does for the right-hand layout below.
        return (ChatMessageItemView) LayoutInflater.from(context).inflate(R.layout.ixriza_im_message_item_left, null);
    }

    @Override
    public ChatItemLayout<ChatMessageInfo> createRightItem() {
        return (ChatMessageItemView) LayoutInflater.from(context).inflate(R.layout.ixriza_im_message_item_right, null);
    }

    @Override
    public ChatItemLayout<ChatMessageInfo> createTagItem() {
        return new TagMessageView(context);
    }

    /**
     * Plain holder that only wraps the ChatItemLayout created for the row.
     */
    private class MessageViewHolder extends RecyclerView.ViewHolder {

        MessageViewHolder(View itemView) {
            super(itemView);
        }
    }
}
