/*
 * Called with the game screen that a support page asks to open.
 */
package com.ixriza.sdk.callback.social.game;

public interface GameActionCallback {
    void action(GameSupportAction action);
}
