/*
 * Loads avatar frame definitions once through AvatarFrameLoader on the first lookup and serves
 * them by id.
 */
package com.ixriza.im.sdk.chat.cache;

import com.ixriza.im.sdk.chat.assetconfig.AvatarFrameLoader;
import com.ixriza.im.sdk.entity.message.ChatAvatarFrameInfo;

import java.util.HashMap;
import java.util.Map;

public class AvatarFrameCache {

    private Map<Integer, ChatAvatarFrameInfo> frameById;

    private void loadFrames() {
        AvatarFrameLoader loader = new AvatarFrameLoader();
        loader.load();
        frameById = new HashMap<>();
        for (ChatAvatarFrameInfo info : loader.getFrames()) {
            frameById.put(info.getId(), info);
        }
    }

    public ChatAvatarFrameInfo getFrame(int frameId) {
        if (frameById == null) {
            loadFrames();
        }

        // Negative or unknown ids give null, and duplicate ids in the loaded list keep the last
        // entry.
        return frameId < 0 || !frameById.containsKey(frameId) ? null : frameById.get(frameId);
    }

}
