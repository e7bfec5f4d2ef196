/*
 * Immutable carrier of five player and server strings, exposed both as public final fields and
 * through getters that return the same values.
 */
package com.ixriza.sdk.launch.base;

/**
 * Posted when the game player comes online (IxriZaCore.gameOnline).
 */
public class ServerConfigEvent {
    public final String playerName;
    public final String playerId;
    public final String serverId;
    public final String vipLevel;
    public final String version;

    /**
     * All five parameters are Strings, so passing them in a different order compiles silently and
     * mislabels the values.
     */
    public ServerConfigEvent(String playerName, String playerId, String serverId, String vipLevel, String version) {
        this.playerName = playerName;
        this.playerId = playerId;
        this.serverId = serverId;
        this.vipLevel = vipLevel;
        this.version = version;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getVersion() {
        return version;
    }
}
