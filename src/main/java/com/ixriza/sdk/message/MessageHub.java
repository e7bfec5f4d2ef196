package com.ixriza.sdk.message;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands unread-message counts to the listeners the game registered (SdkFacade.sendMessage, the
 * community and FAQ entries); one listener per kind is kept.
 */
public class MessageHub {
    private static final MessageHub instance = new MessageHub();
    private final List<MessageListener> listeners = new ArrayList<>();

    public static MessageHub getInstance() {
        return instance;
    }

    public synchronized void setMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized void post(String type, int count) {
        for (MessageListener listener : new ArrayList<>(listeners)) {
            listener.onUnreadCount(type, count);
        }
    }
}
