/*
 * Tracks per user whether each voice guide was seen. Checks read the stored record; marking writes
 * the key locally, then reports it through RoomApi under the overall guide key.
 */
package com.ixriza.im.sdk.rtvoice.guide;

import com.ixriza.im.sdk.rtvoice.RoomApi;
import com.ixriza.sdk.gamecore.GameSdkManager;

public class GuideManager {

    public static boolean isCreateRoomGuideShown() {
        return hasSeenGuide(GuideKeys.createRoomGuide);
    }

    public static void markCreateRoomGuideShown() {
        markGuideSeen(GuideKeys.createRoomGuide);
        RoomApi.reportGuide(GuideKeys.realTimeGuide, GuideKeys.createRoomGuide);
    }

    public static boolean isSpeakAndShareGuideShown() {
        return hasSeenGuide(GuideKeys.speakAndShareGuide);
    }

    public static void markSpeakAndShareGuideShown() {
        markGuideSeen(GuideKeys.speakAndShareGuide);
        RoomApi.reportGuide(GuideKeys.realTimeGuide, GuideKeys.speakAndShareGuide);
    }

    /**
     * Builds a new GuideStore on each call; the store's record key includes the current user id,
     * so results follow whoever is logged in.
     */
    private static boolean hasSeenGuide(String guide) {
        return new GuideStore(GameSdkManager.context).containsGuide(guide);
    }

    private static void markGuideSeen(String guide) {
        new GuideStore(GameSdkManager.context).addGuide(guide);
    }
}
