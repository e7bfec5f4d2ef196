/*
 * Bridges a real-time voice SDK to Lua scripts in a Cocos2d-x game. init must run first: it stores
 * the activity, creates the voice instance with a 500 interval for volume indication, and
 * registers a listener that forwards each handled SDK event to Lua through call2Lua as a JSON
 * string, with a toast in beta builds. Commands coming from Lua (mic, speakerphone, audio,
 * channel, mute, permission) are posted to the UI thread before they reach OneMTRTVoice. Two
 * static flags record the init and permission outcomes so Lua can poll them.
 */
package org.cocos2dx.lua;

import android.widget.Toast;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.voice.rtvoice.agora.AgoraRTVoiceInstance;
import com.ixriza.sdk.voice.rtvoice.base.OnRTVoiceEventListener;
import com.ixriza.sdk.voice.rtvoice.base.OneMTRTVoice;

import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceChatSDKManager {

    private static final String TAG = "VoiceChatSDKManager";

    /**
     * Set by init. Every other method dereferences it, so calling any of them before init throws a
     * NullPointerException.
     */
    private static Cocos2dxActivity instance;
    /**
     * Set to true at the end of init and reset to false by the onInitializeError callback, so it
     * can flip back after init has returned.
     */
    private static boolean isInitSuccess = false;
    private static boolean isPermissionAllow = false;

    /**
     * Builds {"method": method, "arg0": ..., "arg1": ...}. For example,
     * call2Lua("onJoinChannelSuccess", "room1", "42") sends
     * {"method":"onJoinChannelSuccess","arg0":"room1","arg1":"42"}. A JSONException is printed,
     * and the keys added before it are still sent.
     */
    private static void call2Lua(final String method, final String... args) {
        JSONObject data = new JSONObject();
        try {
            data.put("method", method);
            for (int i = 0; i < args.length; ++i) {
                data.put("arg" + i, args[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Serialized before posting, so the runnable captures only a string and not the mutable
        // JSONObject.
        final String dataJson = data.toString();
        // Lua runs on the GL thread, so the call is posted there rather than made from the thread
        // that delivered the SDK event.
        instance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // Every event goes through this one global Lua function, so the Lua side can only
                // tell events apart by the "method" key.
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("VoiceChatSDKManager_Common_Callback", dataJson);
            }
        });
    }

    /**
     * Calling it again replaces the stored activity and runs OneMTRTVoice.init again with a fresh
     * voice instance and listener.
     */
    public static void init(Cocos2dxActivity activity) {
        instance = activity;
        AgoraRTVoiceInstance voiceInstance = AgoraRTVoiceInstance.createInstance();
        voiceInstance.setAudioVolumeIndicationInterval(500);
        OneMTRTVoice.init(voiceInstance, new OnRTVoiceEventListener() {
            @Override
            public void onActiveSpeaker(String[] uids, int[] volumes) {
                // Maps each uid to its volume. For example, uids ["7","9"] with volumes [30,80]
                // become {"7":30,"9":80}, and the whole object goes to Lua as arg0. The volumes
                // array must be at least as long as uids.
                JSONObject data = new JSONObject();
                for (int i = 0; i < uids.length; ++i) {
                    try {
                        data.put(uids[i], volumes[i]);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                toastOnUIThread("用户正在讲话！");
                call2Lua("onActiveSpeaker", data.toString());
            }

            // This handler and the other two empty ones below are not forwarded to Lua or toasted.
            @Override
            public void onAudioMixingStateChanged(int i, int i1) {
            }

            @Override
            public void onError(String msg) {
                toastOnUIThread("发生错误！\n" + msg);
                call2Lua("onError", msg);
            }

            @Override
            public void onInitializeError() {
                toastOnUIThread("初始化失败！");
                // Overrides the true that init set, so getIsInitSuccess reports failure even
                // though init itself completed.
                isInitSuccess = false;
                call2Lua("onInitializeError");
            }

            @Override
            public void onJoinChannelSuccess(String channel, String uid) {
                toastOnUIThread("加入房间成功！");
                call2Lua("onJoinChannelSuccess", channel, uid);
            }

            @Override
            public void onLeaveChannel() {
                toastOnUIThread("退出房间成功！");
                call2Lua("onLeaveChannel");
            }

            @Override
            public void onRejoinChannelSuccess(String channel, String uid) {
                toastOnUIThread("重新加入房间成功！");
                call2Lua("onRejoinChannelSuccess", channel, uid);
            }

            @Override
            public void onRequestAudioFileInfo(Map<String, Object> map, int i) {
            }

            @Override
            public void onRtmpStreamingStateChanged(int i, int i1) {
            }

            @Override
            public void onUserJoined(String uid) {
                toastOnUIThread(uid + " 用户加入房间！");
                call2Lua("onUserJoined", uid);
            }

            @Override
            public void onUserOffline(String uid) {
                toastOnUIThread(uid + "用户离开房间！");
                call2Lua("onUserOffline", uid);
            }
        });
        // Set as soon as the listener is registered. A later onInitializeError can still turn it
        // false.
        isInitSuccess = true;
    }

    /**
     * The toast appears only when TargetConfigure.isBeta() is true. It is posted to the UI thread
     * because Android toasts are shown from there.
     */
    private static void toastOnUIThread(final String msg) {
        if (TargetConfigure.isBeta()) {
            instance.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(instance, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * This command and each one after it posts its SDK call to the UI thread, so the call runs
     * after this method returns, in posting order.
     */
    public static void closeMic() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.closeMic();
            }
        });
    }

    public static void closeSpeakerphone() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.closeSpeakerphone();
            }
        });
    }

    public static void disableAudio() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.disableAudio();
            }
        });
    }

    public static void enableAudio() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.enableAudio();
            }
        });
    }

    public static boolean getIsInitSuccess() {
        return isInitSuccess;
    }

    public static boolean getIsPermissionAllow() {
        return isPermissionAllow;
    }

    /**
     * Unlike the commands, this query calls the SDK directly on the caller's thread and returns
     * its answer synchronously.
     */
    public static boolean isSpeakerphoneEnabled() {
        return OneMTRTVoice.isSpeakerphoneEnabled();
    }

    public static void joinChannel(final String channel, final String uid) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.joinChannel(channel, uid);
            }
        });
    }

    public static void leaveChannel(final String channel) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.leaveChannel(channel);
            }
        });
    }

    /**
     * An empty uid selects the no-argument mute overload; any other uid is passed through. A null
     * uid throws when the runnable runs on the UI thread.
     */
    public static void mute(final String uid) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uid.equals("")) {
                    OneMTRTVoice.mute();
                } else {
                    OneMTRTVoice.mute(uid);
                }
            }
        });
    }

    public static void openMic() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.openMic();
            }
        });
    }

    public static void openSpeakerphone() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.openSpeakerphone();
            }
        });
    }

    /**
     * The result arrives asynchronously. Each outcome sets isPermissionAllow and sends Lua method
     * "request4Permission" with arg0 "true" or "false". The list of denied permissions is not
     * forwarded.
     */
    public static void request4Permission() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTRTVoice.requestPermissions(instance, new OnPermissionResultListener() {
                    @Override
                    public void onDenied(List<String> list) {
                        toastOnUIThread("授权失败！");
                        isPermissionAllow = false;
                        call2Lua("request4Permission", "false");
                    }

                    @Override
                    public void onGranted() {
                        toastOnUIThread("授权成功！");
                        isPermissionAllow = true;
                        call2Lua("request4Permission", "true");
                    }
                });
            }
        });
    }

    /**
     * Mirrors mute: an empty uid selects the no-argument unmute, and any other uid is unmuted
     * alone.
     */
    public static void unmute(final String uid) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (uid.equals("")) {
                    OneMTRTVoice.unmute();
                } else {
                    OneMTRTVoice.unmute(uid);
                }
            }
        });
    }
}
