/*
 * Told to refresh the game player's info; the call carries no data.
 */
package com.ixriza.sdk.callback.support;

public interface GamePlayerInfoUpdateListener {
    void onUpdateGamePlayerInfo();
}
