package com.ixriza.sdk.core.provider;

import android.app.Activity;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.entry.OneMTFAQ;
import com.ixriza.sdk.gameuser.GameUserHelper;

import java.util.Map;

/**
 * Hands the SDK core's player updates to the social module.
 */
public class SocialProvider {

    /**
     * The social server learns the player's role, avatar (extraInfo1, the game's system photo),
     * id and server; it answers with the app user id.
     */
    public static void updateGamePlayer(String playerName, String playerId, String serverId, String extraInfo1, String extraInfo2) {
        GameUserHelper.updateGameUser(playerName, extraInfo1, playerId, serverId);
    }

    /** The FAQ home page, over the game's activity. */
    public static void openFaqHome() {
        OneMTFAQ.showFAQ(IxriZaCore.getGameActivity());
    }

    /** One FAQ question opened from an SDK screen (entry names the screen; customInfo goes unused). */
    public static void showFAQWithAction(Activity activity, String entry, String faqId, Map<String, Object> customInfo) {
        OneMTFAQ.showSingleFAQ(activity, faqId);
    }
}
