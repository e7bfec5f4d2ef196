/*
 * Shared singleton registry of playback listeners. dispatch calls each listener in turn,
 * synchronously on the caller's thread.
 */
package com.ixriza.im.sdk.event;

import java.util.ArrayList;
import java.util.List;

public class PlayerEventBus {

    private List<PlayListener> listeners = new ArrayList<>();

    private PlayerEventBus() {
    }

    public static PlayerEventBus getInstance() {
        return Holder.instance;
    }

    public void addListener(PlayListener listener) {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Goes through listeners in the order they were registered and passes the action and uuid
     * along unchanged.
     */
    public void dispatch(PlayAction action, String uuid) {
        for (PlayListener listener : listeners) {
            if (null != listener) {
                listener.onPlayAction(action, uuid);
            }
        }
    }

    /**
     * Nothing removes a single listener here, so this empties the whole registry at once.
     */
    public void clearListeners() {
        listeners.clear();
    }

    public interface PlayListener {

        void onPlayAction(PlayAction action, String uuid);

    }


    private static class Holder {

        private static final PlayerEventBus instance = new PlayerEventBus();
    }
}
