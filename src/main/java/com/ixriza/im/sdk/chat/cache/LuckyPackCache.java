/*
 * Loads lucky pack definitions once through LuckyPackLoader and indexes them by the bubble id each
 * pack belongs to.
 */
package com.ixriza.im.sdk.chat.cache;

import com.ixriza.im.sdk.chat.assetconfig.LuckyPackLoader;
import com.ixriza.im.sdk.entity.message.ChatLuckyPackInfo;

import java.util.HashMap;
import java.util.Map;

public class LuckyPackCache {

    private Map<Integer, ChatLuckyPackInfo> luckyPackByBubbleId;

    private void loadLuckyPacks() {
        LuckyPackLoader loader = new LuckyPackLoader();
        loader.load();
        if (luckyPackByBubbleId == null) {
            luckyPackByBubbleId = new HashMap<>();
        }
        if (luckyPackByBubbleId.isEmpty()) {
            for (ChatLuckyPackInfo pack : loader.getPacks()) {
                // When two packs share a bubble id, the later one in the list replaces the
                // earlier.
                luckyPackByBubbleId.put(pack.getBubbleId(), pack);
            }
        }
    }

    public ChatLuckyPackInfo getLuckyPack(int bubbleId) {
        if (luckyPackByBubbleId == null) {
            loadLuckyPacks();
        }
        // Bubble ids of zero or below, and bubble ids with no pack, return null.
        return bubbleId > 0 && luckyPackByBubbleId.containsKey(bubbleId) ? luckyPackByBubbleId.get(bubbleId) : null;
    }
}
