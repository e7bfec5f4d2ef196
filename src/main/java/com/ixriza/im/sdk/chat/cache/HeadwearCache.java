/*
 * Holds the two headwear entries, ids 1 and 2, which HeadwearFactory builds on the first lookup.
 */
package com.ixriza.im.sdk.chat.cache;

import com.ixriza.im.sdk.chat.headwear.HeadwearFactory;
import com.ixriza.im.sdk.entity.message.ChatHeadwearInfo;

import java.util.HashMap;
import java.util.Map;

public class HeadwearCache {
    private Map<Integer, ChatHeadwearInfo> headwearById;

    private void loadHeadwears() {
        if (headwearById == null) {
            headwearById = new HashMap<>();
        }
        if (headwearById.isEmpty()) {
            headwearById.put(1, HeadwearFactory.createHeadwearInfo(1));
            headwearById.put(2, HeadwearFactory.createHeadwearInfo(2));
        }
    }

    public ChatHeadwearInfo getHeadwear(int id) {
        if (headwearById == null) {
            loadHeadwears();
        }
        // Any other id, including 0 and negatives, returns null, and each caller receives the same
        // stored entry objects.
        return headwearById.containsKey(id) ? headwearById.get(id) : null;
    }

}
