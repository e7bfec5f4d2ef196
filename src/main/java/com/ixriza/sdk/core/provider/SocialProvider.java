package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.gameuser.GameUserHelper;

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
}
