/*
 * Carries out the action behind a clicked system message. A message of data type 14 with custom
 * data opens or joins a real-time voice room. Every other system message goes to the game as a
 * messageAction bridge request, with the message serialised by Gson. Null and non-system messages
 * are ignored.
 */
package com.ixriza.im.sdk.chat.system.action;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.ixriza.im.coords.JsonUtils;
import com.ixriza.im.sdk.ImChatManager;
import com.ixriza.im.sdk.ImPageNavigator;
import com.ixriza.im.sdk.entity.message.ChatMessageInfo;
import com.ixriza.im.sdk.rtvoice.RoomJoinHelper;
import com.ixriza.im.sdk.rtvoice.VoiceCommandHandler;
import com.ixriza.im.sdk.rtvoice.model.RoomCustomData;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.request.GameRequest;
import com.ixriza.sdk.gamecore.request.GameRequestProvider;
import com.ixriza.sdk.im.R;
import com.ixriza.sdk.im.base.bridge.BridgeAction;
import com.ixriza.sdk.im.base.common.UiUtils;

public class SystemActionHandler {

    private Activity activity;

    public SystemActionHandler(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
    }

    public void handleMessage(ChatMessageInfo info) {
        if (info != null && info.isSystem()) {
            // data type 14 carries an rtvoice room in its custom data
            if (info.getDataType() == 14 && info.getCustomData() != null) {
                joinRtVoiceRoom(activity, info);
            } else {
                GameRequest request = new GameRequest.Builder().method(BridgeAction.messageAction.toString()).setParam(new Gson().toJson(info)).build();
                GameRequestProvider.getRequestClient().request(request);
            }
        }
    }

    private void joinRtVoiceRoom(Context context, ChatMessageInfo info) {
        VoiceCommandHandler voiceCommandHandler = ImChatManager.getInstance().getVoiceHandler();
        // While the voice handler is registered, the clicked room is compared with the current one
        // instead of being joined.
        boolean isDisplaying = voiceCommandHandler.isRegistered();
        // The custom data is converted to RoomCustomData to read the target room id.
        RoomCustomData customData = JsonUtils.convert(info.getCustomData(), RoomCustomData.class);
        int roomId = customData.getRoomId();
        if (isDisplaying) {
            // For the same room, the room page is shown again. For a different room, a tooltip
            // says a room is already joined and nothing is joined.
            if (roomId == voiceCommandHandler.getRoomState().roomInfo.getId()) {
                ImPageNavigator.showRoomPage(UiUtils.getFragmentManager());
            } else {
                ToastUtil.showText(R.string.game_rtvoice_already_joined_room_tooltip);
            }
        } else {
            // With no registered handler, the room id goes to RoomJoinHelper as a string. The
            // helper is built on GameSdkManager.activity, not this handler's Activity, and gets
            // null, 0 and -1L for the remaining arguments.
            new RoomJoinHelper(GameSdkManager.activity).joinRoom(String.valueOf(roomId), null, 0, -1L);
        }

    }
}
