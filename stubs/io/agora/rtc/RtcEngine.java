// Stand-in for the Agora RTC SDK's io.agora.rtc.RtcEngine (not on Maven): a voice engine with no
// network. Joining and leaving a channel answer through the event handler on the main thread; the
// audio switches only keep their state.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RtcEngine {
    private final IRtcEngineEventHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String channel;
    private int uid;
    private boolean speakerphone = true;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    /**
     * Only the arguments are checked, and no native engine is loaded, so other creation failures
     * never occur.
     */
    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtcEngine(handler);
    }

    /**
     * The token is ignored, and the reported uid is the one passed, even 0, where Agora would
     * assign one. The elapsed value is always 0.
     */
    public int joinChannel(String token, final String channelName, String optionalInfo, final int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        channel = channelName;
        uid = optionalUid;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onJoinChannelSuccess(channelName, optionalUid, 0);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (channel == null) {
            return -1;
        }
        channel = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                handler.onLeaveChannel(new IRtcEngineEventHandler.RtcStats());
            }
        });
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return 0;
    }

    public boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    public int enableAudio() {
        return 0;
    }

    public int disableAudio() {
        return 0;
    }

    public int muteRemoteAudioStream(int uid, boolean muted) {
        return 0;
    }

    public int muteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }
}
