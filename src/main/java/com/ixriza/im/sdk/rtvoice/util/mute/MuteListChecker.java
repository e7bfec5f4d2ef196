/*
 * Reads a voice server id list and treats it as muting everything when its first entry is "all",
 * in any letter case.
 */
package com.ixriza.im.sdk.rtvoice.util.mute;

import com.ixriza.sdk.im.base.helper.FaqHelper;

import java.util.List;

public class MuteListChecker {
    public List<String> getMutedList() {
        return FaqHelper.getRtVoiceServerIds();
    }

    public boolean isAllMuted(List<String> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        // Only the first entry is examined; a null or empty list means not all muted.
        return list.get(0).toLowerCase().equals("all");
    }
}
