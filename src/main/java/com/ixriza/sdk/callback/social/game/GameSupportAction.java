package com.ixriza.sdk.callback.social.game;

/**
 * Game screens a support page asks the game to open.
 */
public enum GameSupportAction {
    OpenGameMall,
    OpenEventCenter,
    OpenInfoCenter,
    OpenMailList
}
