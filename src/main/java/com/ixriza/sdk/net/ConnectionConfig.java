/*
 * Carries the host, port, heartbeat command and heartbeat interval that TcpConnection.applyConfig
 * copies before connecting; no field is checked, so unset ones stay null or zero.
 */
package com.ixriza.sdk.net;

public class ConnectionConfig {

    private String host;
    private int port;
    private int heartbeatCmd;
    /**
     * Read as milliseconds by the heartbeat timer in TcpConnection.
     */
    private long heartbeatInterval;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getHeartbeatCmd() {
        return heartbeatCmd;
    }

    public void setHeartbeatCmd(int heartbeatCmd) {
        this.heartbeatCmd = heartbeatCmd;
    }

    public long getHeartbeatInterval() {
        return heartbeatInterval;
    }

    public void setHeartbeatInterval(long heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
    }

}
