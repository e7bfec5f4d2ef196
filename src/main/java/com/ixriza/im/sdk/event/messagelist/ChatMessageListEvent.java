/*
 * Wraps a list of chat messages for posting; the list is kept by reference, not copied.
 */
package com.ixriza.im.sdk.event.messagelist;

import com.ixriza.im.sdk.entity.message.ChatMessageInfo;

import java.util.List;

public class ChatMessageListEvent {

    /**
     * Package-private, so classes in this package can read or replace it directly.
     */
    List<ChatMessageInfo> messages;

    public ChatMessageListEvent(List<ChatMessageInfo> message) {
        this.messages = message;
    }

    public List<ChatMessageInfo> getMessages() {
        return messages;
    }

}
