/*
 * Mutable holder of six string fields with plain getters and setters. Nothing is validated or
 * defaulted, so any field stays null until it is set.
 */
package com.ixriza.sdk.core.gameplayer;

/**
 * The game's current player as the game reports it (gameOnline, updateGamePlayer).
 */
public class GamePlayerInfo {
    private String playerName;
    private String playerId;
    private String serverId;
    /**
     * A string rather than a number, so callers must parse it before comparing levels.
     */
    private String playerVipLevel;
    private String sysPhoto;
    private String extension;

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPlayerVipLevel() {
        return playerVipLevel;
    }

    public void setPlayerVipLevel(String playerVipLevel) {
        this.playerVipLevel = playerVipLevel;
    }

    public String getSysPhoto() {
        return sysPhoto;
    }

    public void setSysPhoto(String sysPhoto) {
        this.sysPhoto = sysPhoto;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
