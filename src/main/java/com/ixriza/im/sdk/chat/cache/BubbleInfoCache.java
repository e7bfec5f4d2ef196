/*
 * Loads bubble definitions once through BubbleLoader on the first lookup and serves them by id.
 */
package com.ixriza.im.sdk.chat.cache;

import com.ixriza.im.sdk.chat.assetconfig.BubbleLoader;
import com.ixriza.im.sdk.entity.message.ChatBubbleInfo;

import java.util.HashMap;
import java.util.Map;

public class BubbleInfoCache {

    private Map<Integer, ChatBubbleInfo> bubbleById;

    private void loadBubbles() {
        BubbleLoader loader = new BubbleLoader();
        loader.load();
        bubbleById = new HashMap<>();
        if (bubbleById.isEmpty()) {
            for (ChatBubbleInfo info : loader.getBubbles()) {
                bubbleById.put(info.getId(), info);
            }
        }
    }


    public ChatBubbleInfo getBubble(int bubbleId) {
        if (bubbleById == null) {
            loadBubbles();
        }

        // Ids of zero or below, and unknown ids, fall back to bubble 1, so id -5 returns the id-1
        // bubble. If the loaded list has no bubble 1, the result is null.
        return bubbleId > 0 && bubbleById.containsKey(bubbleId) ? bubbleById.get(bubbleId) : bubbleById.get(1);
    }

}
