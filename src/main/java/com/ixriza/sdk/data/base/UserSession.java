/*
 * Holds the current game user ID and server ID in one lazily created, process-wide instance. The
 * fields are plain and unsynchronized, stay null until set, and are read by BehaviorReporter and
 * ReportHelper when they build reports.
 */
package com.ixriza.sdk.data.base;

public class UserSession {

    private String gameUserId;
    private String serverId;

    public static UserSession getInstance() {
        return SessionHolder.instance;
    }

    private UserSession() {

    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerId() {
        return serverId;
    }

    private static class SessionHolder {

        private static UserSession instance = new UserSession();
    }
}
