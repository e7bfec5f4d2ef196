/*
 * Maps data types 3 and 4 to the battle report and equipment icons, and builds the table on the
 * first lookup.
 */
package com.ixriza.im.sdk.chat.cache;

import com.ixriza.sdk.im.R;

import java.util.HashMap;
import java.util.Map;

public class BattleIconCache {

    private Map<Integer, Integer> iconResIds;

    private void initIconResIds() {
        if (iconResIds == null) {
            iconResIds = new HashMap<>();
        }
        if (iconResIds.isEmpty()) {
            iconResIds.put(3, R.drawable.ixriza_im_battle_report);
            iconResIds.put(4, R.drawable.ixriza_im_equipment);
        }
    }

    public int getIconResId(int dataFrame) {
        if (iconResIds == null) {
            initIconResIds();
        }
        // Unknown data types return 0, meaning no icon.
        return !iconResIds.containsKey(dataFrame) ? 0 : iconResIds.get(dataFrame);
    }
}
