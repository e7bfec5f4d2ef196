/*
 * Wraps one Agora RtcEngine for a voice room and turns its callbacks into OnRTVoiceEventListener
 * calls, converting int uids and error codes to strings. setAudioVolumeIndicationInterval must be
 * called before initialize, because only initialize reads the interval. initialize reads the app
 * id from manifest meta-data. On any exception it clears the engine, reports onInitializeError and
 * returns false.
 */
package com.ixriza.sdk.voice.rtvoice.agora;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixriza.sdk.voice.rtvoice.base.OnRTVoiceEventListener;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The voice room on the Agora engine. The engine's app id is the manifest meta-data
 * "AGORA_APP_ID"; user ids are Agora's int uids written as text.
 */
public class AgoraRTVoiceInstance {
    public static final String APP_ID_META = "AGORA_APP_ID";
    /**
     * This is the number of milliseconds between volume reports; 0 or less leaves volume
     * indication off.
     */
    private int volumeIndicationInterval;
    /**
     * The engine is null before initialize and after a failed initialize; getEngine returns it as
     * is.
     */
    private RtcEngine engine;

    public static AgoraRTVoiceInstance createInstance() {
        return new AgoraRTVoiceInstance();
    }

    public void setAudioVolumeIndicationInterval(int intervalMs) {
        volumeIndicationInterval = intervalMs;
    }

    /**
     * Creates the engine; false (and onInitializeError) when it can't be made.
     */
    public boolean initialize(Context context, final OnRTVoiceEventListener listener) {
        try {
            // GET_META_DATA is required, or metaData is not filled in.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // get is used instead of getString because a numeric manifest value is stored as a
            // number; toString covers both forms.
            Object appId = info.metaData == null ? null : info.metaData.get(APP_ID_META);
            engine = RtcEngine.create(context, appId == null ? null : appId.toString(), new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    listener.onJoinChannelSuccess(channel, String.valueOf(uid));
                }

                @Override
                public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                    listener.onRejoinChannelSuccess(channel, String.valueOf(uid));
                }

                @Override
                public void onLeaveChannel(RtcStats stats) {
                    listener.onLeaveChannel();
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    listener.onUserJoined(String.valueOf(uid));
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    listener.onUserOffline(String.valueOf(uid));
                }

                @Override
                public void onError(int err) {
                    listener.onError(String.valueOf(err));
                }

                @Override
                public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                    // The two arrays are parallel: uids[i] is the speaker whose volume is
                    // volumes[i].
                    String[] uids = new String[speakers.length];
                    int[] volumes = new int[speakers.length];
                    for (int i = 0; i < speakers.length; i++) {
                        uids[i] = String.valueOf(speakers[i].uid);
                        volumes[i] = speakers[i].volume;
                    }
                    listener.onActiveSpeaker(uids, volumes);
                }
            });
            if (volumeIndicationInterval > 0) {
                // The second and third arguments are Agora's smoothing factor and voice-activity
                // flag.
                engine.enableAudioVolumeIndication(volumeIndicationInterval, 3, false);
            }
            return true;
        } catch (Exception e) {
            // The engine reference is dropped, so getEngine returns null after a failure.
            engine = null;
            listener.onInitializeError();
            return false;
        }
    }

    public RtcEngine getEngine() {
        return engine;
    }
}
