package com.ixriza.sdk.launch.base;

/**
 * Posted when the app moves between foreground and background.
 */
public class AppBackgroundStateEvent {
    private final boolean inBackground;

    public AppBackgroundStateEvent(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
