/*
 * Turns JSON commands that arrive on the EventBus into room updates and typed bus events. register
 * must run first, because it subscribes this object and creates the RoomState and
 * RoomVoiceController that the handlers use. Each ErrorHolder event is parsed into a VoiceCommand
 * and routed by its numeric code, either to the controller or re-posted as a specific event.
 * release resets the room state and unsubscribes both this object and the controller.
 */
package com.ixriza.im.sdk.rtvoice;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixriza.im.sdk.rtvoice.event.RtVoiceMessageEvent;
import com.ixriza.im.sdk.rtvoice.event.VoiceBodyEvent;
import com.ixriza.im.sdk.rtvoice.event.VoiceNoticeEvent;
import com.ixriza.im.sdk.rtvoice.event.VoicePayloadEvent;
import com.ixriza.im.sdk.rtvoice.event.VoicePayloadEventAlt;
import com.ixriza.im.sdk.rtvoice.event.VoiceSignalEvent;
import com.ixriza.im.sdk.rtvoice.model.RtVoiceMessage;
import com.ixriza.im.sdk.rtvoice.model.VoiceBody;
import com.ixriza.im.sdk.rtvoice.model.VoiceCommand;
import com.ixriza.sdk.error.ErrorHolder;
import com.ixriza.sdk.im.base.util.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VoiceCommandHandler implements VoiceCallback {

    private RoomState roomState;

    private boolean registered = false;

    private RoomVoiceController roomHandler;

    public VoiceCommandHandler() {
    }

    /**
     * Calling it again while registered does nothing, so it keeps the same state and controller.
     * Calling it after release creates new ones.
     */
    public void register() {
        if (!registered) {
            EventBus.getDefault().register(this);
            this.roomState = new RoomState();
            this.roomHandler = new RoomVoiceController();
            registered = true;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    @Subscribe
    public void onEvent(ErrorHolder errorHolder) {
        // An empty or null text is ignored. Malformed JSON makes Gson throw during event delivery.
        String msg = errorHolder.wrapper.getText();
        if (!TextUtils.isEmpty(msg)) {
            VoiceCommand cmd = new Gson().fromJson(msg, VoiceCommand.class);
            if (cmd != null) {
                handleMessage(cmd);
            }
        }
    }

    private void handleMessage(VoiceCommand cmd) {
        dispatchCommand(cmd.getCmd(), cmd);
    }

    private void dispatchCommand(int code, VoiceCommand cmd) {
        Logger.logLong("CMD: " + code + ", data: " + cmd.getData());

        // Codes 101 and 104 wrap the whole command, and codes 102 and 103 post events with no
        // payload. Code 106 posts the parsed VoiceBody without storing it. Unknown codes are only
        // logged.
        switch (code) {
            case 4:
                this.roomHandler.onSendSuccess();
                break;

            case 101:
                EventBus.getDefault().post(new VoicePayloadEvent(cmd));
                break;
            case 104:
                EventBus.getDefault().post(new VoicePayloadEventAlt(cmd));
                break;

            case 102:
                EventBus.getDefault().post(new VoiceSignalEvent());
                break;
            case 103:
                EventBus.getDefault().post(new VoiceNoticeEvent());
                break;

            case 105:
                // Code 105 stores the parsed message in the room state before posting, so
                // subscribers see it already added. A null message is posted, but it is not
                // stored.
                RtVoiceMessage message = new Gson().fromJson(cmd.getData(), RtVoiceMessage.class);
                this.getRoomState().addEvent(message);
                EventBus.getDefault().post(new RtVoiceMessageEvent(message));
                break;
            case 106:
                VoiceBody body = new Gson().fromJson(cmd.getData(), VoiceBody.class);
                EventBus.getDefault().post(new VoiceBodyEvent(body));
                break;

            default:
                break;
        }
    }

    public RoomState getRoomState() {
        return this.roomState;
    }

    @Override
    public void release() {
        registered = false;
        roomState.reset();
        EventBus.getDefault().unregister(this);
        this.roomHandler.unregister();
        this.roomHandler = null;
    }
}
