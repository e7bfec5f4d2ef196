package com.ixriza.im.ui.voice;

import android.content.Context;
import android.util.AttributeSet;

import com.ixriza.im.sdk.event.PlayAction;
import com.ixriza.im.sdk.event.PlayerEventBus;
import com.ixriza.im.ui.FrameAnimationView;
import com.ixriza.sdk.im.base.voice.VoiceManager;

/**
 * voice info viewer
 */
public class AudioAnimationView extends FrameAnimationView implements PlayerEventBus.PlayListener {

    /**
     * current voice id
     */
    private String currentAudioId;

    public AudioAnimationView(Context context) {
        super(context);
    }

    public AudioAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * set current voice id
     */
    public void setCurrentAudioId(String currentAudioId) {
        this.currentAudioId = currentAudioId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers with the player bus once; the bus ignores a repeated attach. The view stays
        // registered while detached, so a stop sent meanwhile still resets it, and the chat page
        // clears all listeners when its view is destroyed.
        PlayerEventBus.getInstance().addListener(this);
    }

    /**
     * Nothing happens until an audio id is set. STOPALL stops playback and the animation whatever
     * id is given; STOP and every other action affect only the view whose id equals playAudioId.
     */
    @Override
    public void onPlayAction(PlayAction action, String playAudioId) {
        if (currentAudioId != null) {
            if (action == PlayAction.STOPALL) {
                VoiceManager.getInstance().stopPlayback();
                stopAnimation();
            } else if (action == PlayAction.STOP) {
                if (currentAudioId.equals(playAudioId)) {
                    stopAnimation();
                }
            } else {
                if (currentAudioId.equals(playAudioId)) {
                    startAnimation();
                }
            }
        }
    }

}
