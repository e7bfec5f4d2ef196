/*
 * Joins or leaves a voice room through the shared voice engine. When the engine returns a non-zero
 * code, it posts the failure event itself so subscribers learn about it as if the engine had
 * reported it.
 */
package com.ixriza.im.sdk.rtvoice;

import android.content.Context;

import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.rtvoice.core.engine.VoiceEngineManager;
import com.ixriza.im.sdk.rtvoice.core.engine.event.JoinRoomEvent;
import com.ixriza.im.sdk.rtvoice.core.engine.event.QuitRoomEvent;
import com.ixriza.sdk.im.base.util.Logger;

import org.greenrobot.eventbus.EventBus;

public class VoiceRoomController {

    /**
     * Initializes the engine, starts polling and joins the room. It returns true only for code 0.
     * Otherwise it stops polling and posts a JoinRoomEvent with code -1, then returns false.
     */
    public static boolean joinRoom(Context context, String accountId, String roomId) {
        VoiceEngineManager voiceManager = ImChatManager.getInstance().getVoiceManager();
        voiceManager.initEngine(context, accountId);
        voiceManager.startPolling();
        int code = voiceManager.joinRoom(roomId);
        if (code != 0) {
            Logger.logLong("GVoice加入房间失败，手动抛出事件");
            voiceManager.stopPolling();
            EventBus.getDefault().post(new JoinRoomEvent(-1, "", 0));
        } else {
            return true;
        }

        return false;
    }

    /**
     * Returns true only when quitRoom returns 0. Otherwise it posts a QuitRoomEvent with code -1
     * and the same roomId, then returns false. Polling is left running on both paths.
     */
    public static boolean exitRoom(int roomId) {
        VoiceEngineManager voiceManager = ImChatManager.getInstance().getVoiceManager();
        int code = voiceManager.quitRoom(roomId);
        if (code != 0) {
            Logger.logLong("GVoice退出失败，手动抛出事件");
            EventBus.getDefault().post(new QuitRoomEvent(-1, "", roomId));
        } else {
            return true;
        }

        return false;
    }
}
