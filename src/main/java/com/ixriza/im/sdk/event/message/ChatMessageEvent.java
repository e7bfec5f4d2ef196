/*
 * Wraps one chat message for posting. The reference is stored as given and has no setter.
 */
package com.ixriza.im.sdk.event.message;

import com.ixriza.im.sdk.entity.message.ChatMessageInfo;

/**
 * 消息回调事件封装，包含消息基本信息
 * {@link com.ixriza.im.sdk.entity.message.ChatMessageInfo}
 */

public class ChatMessageEvent {

    private ChatMessageInfo message;

    public ChatMessageEvent(ChatMessageInfo message) {
        this.message = message;
    }

    public ChatMessageInfo getMessage() {
        return message;
    }

}
