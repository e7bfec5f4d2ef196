/*
 * Lazily created process-wide holder for one UserListener and one UserCallback; each setter
 * replaces the previous value, and UserModuleImpl reads the callback on session updates.
 */
package com.ixriza.sdk.user;

public class UserSession {

    private static volatile UserSession instance;

    private UserListener listener;
    private UserCallback callback;

    private UserSession() {
    }

    public static UserSession getInstance() {
        // Double-checked locking; the volatile field ensures other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    public UserListener getListener() {
        return listener;
    }

    public void setListener(UserListener listener) {
        this.listener = listener;
    }

    public void setCallback(UserCallback callback) {
        this.callback = callback;
    }

    public UserCallback getCallback() {
        return callback;
    }
}
