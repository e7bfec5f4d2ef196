// Stand-in for the Tencent GCloudVoice engine (a device-like host SDK, not on a public registry):
// it keeps the room and mic/speaker state on this machine and, like the engine, answers through
// the notify callbacks only when Poll() is called (OnJoinRoom code 1 with a member id of its own
// on each join, OnQuitRoom code 6 on a quit). Mic and speaker calls need a joined room. No audio
// is captured or played.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayDeque;
import java.util.Queue;

public class GCloudVoiceEngine {

    public static final int GCLOUD_VOICE_SUCC = 0;
    public static final int GCLOUD_VOICE_PARAM_INVALID = 0x1001;
    public static final int GCLOUD_VOICE_NEED_SETAPPINFO = 0x1002;
    public static final int GCLOUD_VOICE_NEED_INIT = 0x1003;
    public static final int GCLOUD_VOICE_NEED_JOIN = 0x1004;
    public static final int GV_ON_JOINROOM_SUCC = 1;
    public static final int GV_ON_QUITROOM_SUCC = 6;

    private static GCloudVoiceEngine instance;

    private final Queue<Runnable> pending = new ArrayDeque<>();
    private IGCloudVoiceNotify notify;
    private String appId;
    private boolean initialized;
    private String room;
    private int joins;

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    public int init(Context context, Activity activity) {
        return context == null ? GCLOUD_VOICE_PARAM_INVALID : GCLOUD_VOICE_SUCC;
    }

    public synchronized int SetAppInfo(String appId, String appKey, String openId) {
        if (appId == null || openId == null) {
            return GCLOUD_VOICE_PARAM_INVALID;
        }
        this.appId = appId;
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * The url is only checked for null and is not kept.
     */
    public int SetServerInfo(String url) {
        return url == null ? GCLOUD_VOICE_PARAM_INVALID : GCLOUD_VOICE_SUCC;
    }

    public synchronized int Init() {
        if (appId == null) {
            return GCLOUD_VOICE_NEED_SETAPPINFO;
        }
        initialized = true;
        return GCLOUD_VOICE_SUCC;
    }

    /**
     * The flag is ignored, so logging never changes.
     */
    public int EnableLog(boolean enable) {
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int SetMode(int mode) {
        return initialized ? GCLOUD_VOICE_SUCC : GCLOUD_VOICE_NEED_INIT;
    }

    public synchronized int SetNotify(IGCloudVoiceNotify notify) {
        this.notify = notify;
        return GCLOUD_VOICE_SUCC;
    }

    /** Delivers the callbacks that are due, on the calling thread. */
    public int Poll() {
        while (true) {
            Runnable next;
            synchronized (this) {
                next = pending.poll();
            }
            if (next == null) {
                return GCLOUD_VOICE_SUCC;
            }
            next.run();
        }
    }

    /**
     * The msTimeout is ignored, and once the engine is initialized a join never fails or times
     * out. Member ids count up from 0 across joins, so the first join reports 0 and the second
     * reports 1.
     */
    public synchronized int JoinTeamRoom(final String roomName, int msTimeout) {
        if (!initialized) {
            return GCLOUD_VOICE_NEED_INIT;
        }
        if (roomName == null || roomName.isEmpty()) {
            return GCLOUD_VOICE_PARAM_INVALID;
        }
        room = roomName;
        final int memberId = joins++;
        pending.add(() -> {
            if (notify != null) {
                notify.OnJoinRoom(GV_ON_JOINROOM_SUCC, roomName, memberId);
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int QuitRoom(final String roomName, int msTimeout) {
        if (room == null || !room.equals(roomName)) {
            return GCLOUD_VOICE_NEED_JOIN;
        }
        room = null;
        pending.add(() -> {
            if (notify != null) {
                notify.OnQuitRoom(GV_ON_QUITROOM_SUCC, roomName);
            }
        });
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int OpenMic() {
        if (room == null) {
            return GCLOUD_VOICE_NEED_JOIN;
        }
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int CloseMic() {
        if (room == null) {
            return GCLOUD_VOICE_NEED_JOIN;
        }
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int OpenSpeaker() {
        if (room == null) {
            return GCLOUD_VOICE_NEED_JOIN;
        }
        return GCLOUD_VOICE_SUCC;
    }

    public synchronized int CloseSpeaker() {
        if (room == null) {
            return GCLOUD_VOICE_NEED_JOIN;
        }
        return GCLOUD_VOICE_SUCC;
    }
}
