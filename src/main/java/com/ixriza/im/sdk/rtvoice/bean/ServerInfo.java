package com.ixriza.im.sdk.rtvoice.bean;

/**
 * The voice-room link server (room/getServer).
 */
public class ServerInfo {
    private String ip;
    private int port;

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
