/*
 * Lazily created singleton holding the IGameRequestServer that GameRequestProvider hands to
 * GameRequestClient; it stays null until setGameRequestServer is called, for example through
 * GameSdkManager.setRequestServer.
 */
package com.ixriza.sdk.gamecore.request;

public class GameRequestManager {
    private IGameRequestServer mGameRequestServer;

    public static GameRequestManager getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static GameRequestManager instance = new GameRequestManager();
    }

    private GameRequestManager() {
    }

    public IGameRequestServer getGameRequestServer() {
        return mGameRequestServer;
    }

    public void setGameRequestServer(IGameRequestServer mGameRequestServer) {
        this.mGameRequestServer = mGameRequestServer;
    }

}
