/*
 * Wraps the GCloudVoiceEngine singleton. initEngine configures the engine and registers a listener
 * that turns engine callbacks into EventBus events, and startPolling calls engine.Poll every 500
 * ms on the main thread. The static app id, key and server address must be set through setAppInfo
 * and setServerInfo before initEngine reads them, and initEngine must run before polling. roomId
 * is filled by the join callback and read by quitRoom, while quitReason is stored by quitRoom and
 * later attached to the QuitRoomEvent. The room, mic and speaker methods return the engine's code,
 * or -1 when their guard fails: no engine, or for quitRoom no known room.
 */
package com.ixriza.im.sdk.rtvoice.core.engine;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.im.sdk.rtvoice.InstanceProvider;
import com.ixriza.im.sdk.rtvoice.VoiceCallback;
import com.ixriza.im.sdk.rtvoice.core.engine.event.JoinRoomEvent;
import com.ixriza.im.sdk.rtvoice.core.engine.event.MemberVoiceEvent;
import com.ixriza.im.sdk.rtvoice.core.engine.event.QuitRoomEvent;
import com.ixriza.im.sdk.rtvoice.core.engine.event.StatusUpdateEvent;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.im.base.util.Logger;
import com.tencent.gcloud.voice.GCloudVoiceEngine;
import com.tencent.gcloud.voice.IGCloudVoiceNotify;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class VoiceEngineManager implements VoiceCallback {

    private GCloudVoiceEngine engine;
    private boolean initialized = false;

    private String roomId;
    /**
     * These fields are static, so every instance shares the same credentials and server address,
     * and the instance setters below write these shared fields.
     */
    private static String appId;
    private static String appKey;
    private static String serverAddress;
    /**
     * Holds the reason from the latest quitRoom call, which is copied into the next QuitRoomEvent.
     */
    private int quitReason;

    /**
     * Subscription of the running poll loop, kept so stopPolling can end it.
     */
    private Disposable pollDisposable;

    public void initEngine(Context context, String userId) {
        if (context == null) {
            return;
        }
        // On later calls only the app info and server are applied again, so a new userId takes
        // effect without building the engine or the listener a second time.
        if (initialized && engine != null) {
            engine.SetAppInfo(appId, appKey, userId);
            if (!TextUtils.isEmpty(serverAddress)) {
                engine.SetServerInfo(serverAddress);
            }
            return;
        }
        engine = GCloudVoiceEngine.getInstance();
        engine.init(context.getApplicationContext(), GameSdkManager.activity);
        engine.SetAppInfo(appId, appKey, userId);
        // An empty or null address leaves the engine's server setting as it is.
        if (!TextUtils.isEmpty(serverAddress)) {
            engine.SetServerInfo(serverAddress);
        }

        engine.init(context.getApplicationContext(), GameSdkManager.activity);
        engine.Init();
        engine.EnableLog(false);
        engine.SetMode(0);
        // Only the join, status, quit and array-form member-voice callbacks post events; the rest
        // only log or do nothing.
        engine.SetNotify(new IGCloudVoiceNotify() {
            @Override
            public void OnRoleChanged(int i, String s, int i1, int i2) {

            }

            @Override
            public void OnJoinRoom(int i, String s, int i1) {
                Logger.debug("OnJoinRoom: i=" + i + ", s=" + s + ", i1=" + i1);
                // Kept so quitRoom knows which room to leave; OnQuitRoom and release clear it.
                roomId = s;
                EventBus.getDefault().post(new JoinRoomEvent(i, s, i1));
            }

            @Override
            public void OnStatusUpdate(int i, String s, int i1) {
                Logger.debug("OnStatusUpdate: i=" + i + ", s=" + s + ", i1=" + i1);
                // The event comes from InstanceProvider instead of being constructed; if that
                // returns null, the status update is dropped without posting.
                StatusUpdateEvent event = InstanceProvider.getInstance(StatusUpdateEvent.class);
                if (event != null) {
                    event.code = i;
                    event.roomId = s;
                    event.status = i1;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void OnQuitRoom(int i, String s) {
                Logger.debug("OnQuitRoom: i=" + i + ", s=" + s);
                roomId = null;
                // The reason attached is whatever the latest quitRoom stored, or 0 if quitRoom was
                // never called.
                EventBus.getDefault().post(new QuitRoomEvent(i, s, quitReason));
            }

            @Override
            public void OnMemberVoice(String s, int i, int i1) {

            }

            @Override
            public void OnMemberVoice(int[] ints, int i) {
                MemberVoiceEvent event = InstanceProvider.getInstance(MemberVoiceEvent.class);
                if (event != null) {
                    // The engine's array reference is assigned directly; no copy is made here.
                    event.volumes = ints;
                    event.totalVolume = i;
                    EventBus.getDefault().post(event);
                }
            }

            @Override
            public void OnUploadFile(int i, String s, String s1) {
                Logger.debug("OnUploadFile");
            }

            @Override
            public void OnDownloadFile(int i, String s, String s1) {
                Logger.debug("OnDownloadFile");
            }

            @Override
            public void OnPlayRecordedFile(int i, String s) {
                Logger.debug("OnPlayRecordedFile");
            }

            @Override
            public void OnApplyMessageKey(int i) {
                Logger.debug("OnApplyMessageKey");
            }

            @Override
            public void OnSpeechToText(int i, String s, String s1) {
                Logger.debug("OnSpeechToText");
            }

            @Override
            public void OnRecording(char[] chars, int i) {
                Logger.debug("OnRecording");
            }

            @Override
            public void OnStreamSpeechToText(int i, int i1, String s, String s1) {
                Logger.debug("OnStreamSpeechToText");
            }
        });
        // Set last, so the re-apply branch above is taken only after a full setup has finished.
        initialized = true;
    }

    public void startPolling() {
        // Disposing any earlier loop first keeps at most one Poll timer running when startPolling
        // is called twice.
        stopPolling();
        // interval emits 0, 1, 2 and so on every 500 ms, and observeOn moves each tick to the main
        // thread; the count itself is ignored and only engine.Poll runs.
        Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onNext(Long value) {
                        poll(value);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Captured here because subscribe(Observer) returns nothing, so this is
                        // the only handle stopPolling can dispose.
                        pollDisposable = d;
                    }

                    public void poll(Long value) {
                        engine.Poll();
                    }
                });
    }

    public void stopPolling() {
        // Does nothing when no loop was started or the loop is already disposed.
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
        }
    }

    public int joinRoom(String roomId) {
        if (engine != null) {
            // The timeout argument is 5 * 1000 = 5000. The join outcome arrives later through
            // OnJoinRoom as a JoinRoomEvent.
            return engine.JoinTeamRoom(roomId, 5 * 1000);
        }
        return -1;
    }

    public int openMic() {
        if (engine != null) {
            return engine.OpenMic();
        }
        return -1;
    }

    public int openSpeaker() {
        if (engine != null) {
            return engine.OpenSpeaker();
        }
        return -1;
    }

    public int closeMic() {
        if (engine != null) {
            return engine.CloseMic();
        }
        return -1;
    }

    public int closeSpeaker() {
        if (engine != null) {
            return engine.CloseSpeaker();
        }
        return -1;
    }

    public int quitRoom(int quitReason) {
        // The reason is stored before the room check, so even a call that returns -1 overwrites
        // it; OnQuitRoom later reads it into the QuitRoomEvent.
        this.quitReason = quitReason;
        if (!TextUtils.isEmpty(roomId)) {
            return engine.QuitRoom(roomId, 5 * 1000);
        }
        return -1;
    }

    @Override
    public void release() {
        // Stops polling and forgets the room but leaves the engine and the initialized flag
        // untouched, so a later initEngine takes the re-apply branch.
        stopPolling();
        roomId = null;
    }

    /**
     * Must be called before initEngine, which hands these values to the engine's SetAppInfo.
     */
    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setServerInfo(String serverAddress) {
        this.serverAddress = serverAddress;
    }
}
