package com.ixriza.sdk.gamecore.request;

import com.ixriza.im.sdk.entity.message.ChatWrapper;

/**
 * The JSON that travels between the SDK and the game: the request id and its parameter. The
 * fields are the IM's ChatWrapper (one model for both).
 */
public class GameDataWrapper extends ChatWrapper {

    public GameDataWrapper() {
    }

    public static GameDataWrapper fromRequest(GameRequest request) {
        GameDataWrapper wrapper = new GameDataWrapper();
        wrapper.setRequestId(request.getId());
        wrapper.setParameter(request.getParam());
        return wrapper;
    }
}
