/*
 * Static access point for the GameRequestClient singleton and the server currently stored in
 * GameRequestManager.
 */
package com.ixriza.sdk.gamecore.request;

public class GameRequestProvider {

    public static IGameRequestClient getRequestClient() {
        return GameRequestClient.getInstance();
    }

    public static IGameRequestServer getRequestServer() {
        return GameRequestManager.getInstance().getGameRequestServer();
    }


}
