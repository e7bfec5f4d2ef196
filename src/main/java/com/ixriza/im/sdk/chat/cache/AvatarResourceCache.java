/*
 * Maps avatar ids and alliance levels to drawable resource ids, and fills both tables together on
 * the first lookup of either.
 */
package com.ixriza.im.sdk.chat.cache;

import com.ixriza.sdk.im.R;

import java.util.HashMap;
import java.util.Map;

public class AvatarResourceCache {
    private Map<Integer, Integer> avatarResIds;
    private Map<Integer, Integer> allianceLevelResIds;

    private void initResIds() {
        avatarResIds = new HashMap<>();
        allianceLevelResIds = new HashMap<>();
        // Both maps were just created, so these emptiness checks always pass here.
        if (avatarResIds.isEmpty()) {
            avatarResIds.put(1401, R.drawable.ixriza_im_avatar_man_1);
            avatarResIds.put(1402, R.drawable.ixriza_im_avatar_man_2);
            avatarResIds.put(1403, R.drawable.ixriza_im_avatar_man_3);
            avatarResIds.put(1404, R.drawable.ixriza_im_avatar_man_4);
            avatarResIds.put(1501, R.drawable.ixriza_im_avatar_women_1);
            avatarResIds.put(1502, R.drawable.ixriza_im_avatar_women_2);
            avatarResIds.put(1503, R.drawable.ixriza_im_avatar_women_3);
            avatarResIds.put(1504, R.drawable.ixriza_im_avatar_women_4);
        }
        if (allianceLevelResIds.isEmpty()) {
            allianceLevelResIds.put(1, R.drawable.ixriza_im_alliance_level_1);
            allianceLevelResIds.put(2, R.drawable.ixriza_im_alliance_level_2);
            allianceLevelResIds.put(3, R.drawable.ixriza_im_alliance_level_3);
            allianceLevelResIds.put(4, R.drawable.ixriza_im_alliance_level_4);
            allianceLevelResIds.put(5, R.drawable.ixriza_im_alliance_level_5);

        }
    }

    /**
     * The known ids are the two groups 1401 to 1404 and 1501 to 1504. Any other id, including a
     * negative one, returns 0 rather than null.
     */
    public int getAvatarResId(int avatarId) {
        if (avatarResIds == null) {
            initResIds();
        }
        return avatarResIds.containsKey(avatarId) ? avatarResIds.get(avatarId) : 0;
    }

    public int getAllianceLevelResId(int allianceLevel) {
        // initResIds fills both maps, so this check and the one in getAvatarResId guard the same
        // single initialisation.
        if (allianceLevelResIds == null) {
            initResIds();
        }
        // Levels 1 to 5 have a badge; level 0, 6 or any other value returns 0.
        return allianceLevelResIds.containsKey(allianceLevel) ? allianceLevelResIds.get(allianceLevel) : 0;
    }

}
