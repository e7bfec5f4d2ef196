/*
 * Maps a VIP level to the frame-animation drawable shown for it. Levels above 15 are clamped, and
 * levels below 1 get no animation.
 */
package com.ixriza.im.sdk.chat.cache;

import com.ixriza.sdk.im.R;

import java.util.HashMap;
import java.util.Map;

public class VipAnimCache {
    private Map<Integer, Integer> animResIds;

    public int getAnimResId(int vipLevel) {
        // The table is rebuilt when it is missing or empty, so it is always filled before the
        // lookup below.
        if (animResIds == null || animResIds.isEmpty()) {
            initAnimResIds();
        }

        // Levels above the top tier reuse level 15's animation. For example, level 20 reads key 15
        // and gets the high-tier drawable.
        if (vipLevel > 15) {
            vipLevel = 15;
        }

        // Only levels 1 to 15 are keys, so levels below 1 have no animation (0).
        if (vipLevel < 1) {
            return 0;
        }
        return animResIds.get(vipLevel);
    }

    private void initAnimResIds() {
        animResIds = new HashMap<>();

        // Levels 1 to 3 store 0, so they report no animation, the same as levels below 1. Levels 4
        // to 7, 8 to 10 and 11 to 15 share the low, mid and high drawables.
        animResIds.put(1, 0);
        animResIds.put(2, 0);
        animResIds.put(3, 0);
        animResIds.put(4, R.drawable.ixriza_im_anim_list_vip_low);
        animResIds.put(5, R.drawable.ixriza_im_anim_list_vip_low);
        animResIds.put(6, R.drawable.ixriza_im_anim_list_vip_low);
        animResIds.put(7, R.drawable.ixriza_im_anim_list_vip_low);
        animResIds.put(8, R.drawable.ixriza_im_anim_list_vip_mid);
        animResIds.put(9, R.drawable.ixriza_im_anim_list_vip_mid);
        animResIds.put(10, R.drawable.ixriza_im_anim_list_vip_mid);
        animResIds.put(11, R.drawable.ixriza_im_anim_list_vip_high);
        animResIds.put(12, R.drawable.ixriza_im_anim_list_vip_high);
        animResIds.put(13, R.drawable.ixriza_im_anim_list_vip_high);
        animResIds.put(14, R.drawable.ixriza_im_anim_list_vip_high);
        animResIds.put(15, R.drawable.ixriza_im_anim_list_vip_high);
    }
}
