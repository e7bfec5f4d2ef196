/*
 * Lazily created process-wide holder of the AudioManager. getInstance is synchronized so that
 * concurrent first calls build only one instance, and it keeps the application context, so the
 * Activity passed first is not retained.
 */
package com.ixriza.sdk.im.base.feedback;

import android.content.Context;
import android.media.AudioManager;

/**
 * Plays the system click sound when a chat item is tapped.
 */
public class ClickFeedback {
    private static ClickFeedback instance;
    private final AudioManager audioManager;

    private ClickFeedback(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized ClickFeedback getInstance(Context context) {
        if (instance == null) {
            instance = new ClickFeedback(context);
        }
        return instance;
    }

    public void perform() {
        if (audioManager != null) {
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
        }
    }
}
