/*
 * Callbacks from the real-time voice room: channel join, rejoin and leave, remote users joining
 * and going offline, speaker volumes, mixing, streaming and file-info states, and errors.
 * OneMTRTVoice hands it to the engine instance at init and also calls onError itself.
 */
package com.ixriza.sdk.voice.rtvoice.base;

import java.util.Map;

/**
 * Events of the real-time voice room (OneMTRTVoice).
 */
public interface OnRTVoiceEventListener {
    void onActiveSpeaker(String[] uids, int[] volumes);

    void onAudioMixingStateChanged(int state, int reason);

    void onError(String message);

    void onInitializeError();

    void onJoinChannelSuccess(String channel, String uid);

    void onLeaveChannel();

    void onRejoinChannelSuccess(String channel, String uid);

    void onRequestAudioFileInfo(Map<String, Object> info, int error);

    void onRtmpStreamingStateChanged(int state, int error);

    void onUserJoined(String uid);

    void onUserOffline(String uid);
}
