package com.ixriza.sdk.media;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands the result of an in-activity screen (such as the media picker fragment) to whoever waits for
 * it in that activity under the request code. Each registration receives one result.
 */
public final class MediaResultDispatcher {

    public interface ResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }

    private static final Map<Activity, Map<Integer, ResultListener>> LISTENERS = new WeakHashMap<>();

    private MediaResultDispatcher() {
    }

    /**
     * Waits for the next result under requestCode in activity; an earlier waiter of the same code
     * is replaced.
     */
    public static synchronized void register(Activity activity, int requestCode, ResultListener listener) {
        for (Iterator<Activity> it = LISTENERS.keySet().iterator(); it.hasNext(); ) {
            Activity waiting = it.next();
            if (waiting != null && waiting.isDestroyed()) {
                it.remove();
            }
        }
        Map<Integer, ResultListener> listeners = LISTENERS.get(activity);
        if (listeners == null) {
            listeners = new HashMap<>();
            LISTENERS.put(activity, listeners);
        }
        listeners.put(requestCode, listener);
    }

    /**
     * Gives the result to the listener waiting under requestCode in activity and ends its wait.
     * A result nobody waits for is dropped.
     */
    public static void dispatchResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ResultListener listener;
        synchronized (MediaResultDispatcher.class) {
            Map<Integer, ResultListener> listeners = LISTENERS.get(activity);
            listener = listeners == null ? null : listeners.remove(requestCode);
        }
        if (listener != null) {
            listener.onResult(requestCode, resultCode, data);
        }
    }
}
