/*
 * Keeps a shared list of logout listeners and calls each one when notifyLogout runs.
 * FacebookManager triggers this after a successful login and after a revoke completes.
 */
package com.ixriza.sdk.user.social;

import java.util.ArrayList;
import java.util.List;

public class LogoutListenerRegistry {

    private List<LogoutListener> listeners;

    private LogoutListenerRegistry() {
        listeners = new ArrayList<>();
    }

    public static LogoutListenerRegistry getInstance() {
        return LogoutRegistryHolder.instance;
    }

    public void addListener(LogoutListener listener) {
        if (listener == null) return;
        // Null and duplicate registrations are ignored, so each listener runs at most once per
        // notify.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LogoutListener listener) {
        listeners.remove(listener);
    }

    public void notifyLogout() {
        // The loop walks the live ArrayList, so onLogout must not add or remove listeners, or the
        // iterator throws ConcurrentModificationException.
        for (LogoutListener listener : listeners) {
            if (listener != null) {
                listener.onLogout();
            }
        }
    }

    private static class LogoutRegistryHolder {
        private static final LogoutListenerRegistry instance = new LogoutListenerRegistry();
    }

    public interface LogoutListener {
        void onLogout();
    }

}
