/*
 * Decides which chat messages trigger a falling effect on the given view. It filters a message by
 * state and type, looks its text up in FallingEffectManager, and starts at most one animation per
 * call, marking messages read so effects are not replayed.
 */
package com.ixriza.im.sdk.chat.falling;

import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.sdk.im.base.util.Logger;

import java.util.List;

public class FallingMessagePlayer {

    private FallingAnimView animView;

    public FallingMessagePlayer(FallingAnimView animView) {
        this.animView = animView;
    }

    public void playUnreadMessages(List<ChatMessageInfo> messages) {
        if(messages != null && !messages.isEmpty()) {
            ChatMessageInfo firstMessage = messages.get(0);
            // Nothing plays unless the first message is unread, and that message is marked read
            // afterwards even when no effect played, so the same list is not scanned again.
            if(firstMessage != null && !firstMessage.isReaded()) {
                // Examines at most the first 20 messages.
                int count = messages.size() > 20 ? 20 : messages.size();
                for (int i=0; i<count; i++) {
                    ChatMessageInfo message = messages.get(i);
                    // stop at the first played effect or at an already read message
                    if((message.isSuccess() && playMessageEffect(message)) || message.isReaded()) {
                        break;
                    }
                }
                firstMessage.setReaded(true);
            }
        }
    }

    /**
     * A match starts the animation and returns true, but the message is marked read only when it
     * was sent successfully; a message that is neither failed nor successful can play and stays
     * unread.
     */
    public boolean playMessageEffect(ChatMessageInfo message) {
        if(message != null && !message.isReaded()
                && !message.isFailed()
                && !message.isSystem()
                && !message.isLuckyPack()
                && message.isTextMessage()) {
            String content = message.getContent();
            String filename = FallingEffectManager.getInstance().findEffectImage(content);
            if (filename != null) {
                Logger.debug("播放: " + filename);
                animView.startFalling(filename);
                if (message.isSuccess()) {
                    message.setReaded(true);
                }
                return true;
            }
        }
        return false;
    }

}
