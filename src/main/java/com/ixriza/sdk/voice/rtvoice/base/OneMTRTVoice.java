/*
 * Static facade over one Agora RtcEngine. init stores the engine instance and the listener, then
 * initializes the instance with the application context. Every other call fetches the engine
 * through engine() and returns quietly when there is none. joinChannel reports failures to the
 * same listener through onError; the mute calls act on remote audio streams and the mic calls on
 * local capture. requestPermissions asks for RECORD_AUDIO and does not touch the engine.
 */
package com.ixriza.sdk.voice.rtvoice.base;

import android.Manifest;
import android.app.Activity;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.permission.PermissionCallback;
import com.ixriza.sdk.permission.PermissionManager;
import com.ixriza.sdk.permission.PermissionRequest;
import com.ixriza.sdk.voice.rtvoice.agora.AgoraRTVoiceInstance;

import java.util.List;

import io.agora.rtc.RtcEngine;

/**
 * The real-time voice room for the game's Lua bridge: join and leave a channel, microphone,
 * speaker and mute switches. Calls before a successful init do nothing.
 */
public class OneMTRTVoice {
    /**
     * Both fields are set only by init, and a second init replaces them; the listener here also
     * receives joinChannel's errors.
     */
    private static AgoraRTVoiceInstance instance;
    private static OnRTVoiceEventListener listener;

    public static void init(AgoraRTVoiceInstance voiceInstance, OnRTVoiceEventListener eventListener) {
        instance = voiceInstance;
        listener = eventListener;
        voiceInstance.initialize(IxriZaCore.getApplicationContext(), eventListener);
    }

    private static RtcEngine engine() {
        // The engine is looked up on each call rather than cached, so this returns null before
        // init and whenever the instance holds no engine.
        return instance == null ? null : instance.getEngine();
    }

    /**
     * uid: the player's numeric id in the room.
     */
    public static void joinChannel(String channel, String uid) {
        RtcEngine engine = engine();
        if (engine == null) {
            return;
        }
        // RtcEngine.joinChannel returns 0 on success and a negative code otherwise. A uid that is
        // not a decimal int is mapped to -2 so it goes through the same report: uid "p7" gives
        // onError("joinChannel -2").
        int result;
        try {
            result = engine.joinChannel(null, channel, null, Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            result = -2;
        }
        if (result != 0 && listener != null) {
            listener.onError("joinChannel " + result);
        }
    }

    public static void leaveChannel(String channel) {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.leaveChannel();
        }
    }

    public static void openMic() {
        RtcEngine engine = engine();
        if (engine != null) {
            // enableLocalAudio switches only local capture, and remote audio keeps playing;
            // enableAudio and disableAudio below switch the whole audio module.
            engine.enableLocalAudio(true);
        }
    }

    public static void closeMic() {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.enableLocalAudio(false);
        }
    }

    public static void openSpeakerphone() {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.setEnableSpeakerphone(true);
        }
    }

    public static void closeSpeakerphone() {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.setEnableSpeakerphone(false);
        }
    }

    public static boolean isSpeakerphoneEnabled() {
        RtcEngine engine = engine();
        // Reports false when there is no engine, so callers can't tell a speaker that is off from
        // a missing engine.
        return engine != null && engine.isSpeakerphoneEnabled();
    }

    public static void enableAudio() {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.enableAudio();
        }
    }

    public static void disableAudio() {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.disableAudio();
        }
    }

    /**
     * Mutes every other player.
     */
    public static void mute() {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(true);
        }
    }

    public static void mute(String uid) {
        RtcEngine engine = engine();
        if (engine != null) {
            // uid must be a decimal int; unlike in joinChannel, a NumberFormatException from
            // parseInt reaches the caller.
            engine.muteRemoteAudioStream(Integer.parseInt(uid), true);
        }
    }

    public static void unmute() {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.muteAllRemoteAudioStreams(false);
        }
    }

    public static void unmute(String uid) {
        RtcEngine engine = engine();
        if (engine != null) {
            engine.muteRemoteAudioStream(Integer.parseInt(uid), false);
        }
    }

    public static void requestPermissions(Activity activity, final OnPermissionResultListener resultListener) {
        // Only RECORD_AUDIO is asked for, and the result is forwarded unchanged, so resultListener
        // must not be null.
        PermissionRequest request = new PermissionRequest.Builder().setPermissions(Manifest.permission.RECORD_AUDIO).build();
        PermissionManager.getInstance(activity).requestPermission(request, new PermissionCallback() {
            @Override
            public void onGranted() {
                resultListener.onGranted();
            }

            @Override
            public void onDenied(List<String> denied) {
                resultListener.onDenied(denied);
            }
        });
    }
}
