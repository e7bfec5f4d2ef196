package com.ixriza.sdk.gamecore.event;

/**
 * Posted on the bus for a game request (event, param, callback id, uuid) and when the game player
 * comes online (game user id, server id, VIP level, server version). getValue gives the request's
 * parameter, or the game user id for the online event.
 */
public class GameCoreEvent {
    private String event;
    private String value;
    private int callBackId;
    private String uuid;
    private String gameUserId;
    private String serverId;
    private String vipLevel;
    private String serverVersion;

    public GameCoreEvent(String event, String param, int callBackId, String uuid) {
        this.event = event;
        this.value = param;
        this.callBackId = callBackId;
        this.uuid = uuid;
    }

    public GameCoreEvent(String gameUserId, String serverId, String vipLevel, String serverVersion) {
        this.event = "online";
        this.value = gameUserId;
        this.gameUserId = gameUserId;
        this.serverId = serverId;
        this.vipLevel = vipLevel;
        this.serverVersion = serverVersion;
    }

    public String getEvent() {
        return event;
    }

    public String getValue() {
        return value;
    }

    public int getCallBackId() {
        return callBackId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getServerVersion() {
        return serverVersion;
    }
}
