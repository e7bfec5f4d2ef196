/*
 * Picks one of three sets of server base addresses from Environment.current when the class is
 * first loaded.
 */
package com.ixriza.sdk.im.base.common;

public class ServerUrls {
    public static String uploadUrl;

    public static String avatarUrl;
    public static String expUrl;
    public static String rtVoiceUrl;

    static {
        // This runs once, at class initialization, so Environment.setBetaMode must be called
        // before any field here is first read. A later change of stage does not change these
        // values.
        if (Environment.current == Environment.Stage.DEBUG) {
            uploadUrl = "https://storage.example/";
            avatarUrl = "http://203.0.113.10:9094/";
            expUrl = "http://203.0.113.11:9794/";
            rtVoiceUrl = "http://10.0.0.59:9093/";
        } else if (Environment.current == Environment.Stage.BETA) {
            uploadUrl = "https://storage-test.example/";
            avatarUrl = "http://203.0.113.12:8103/";
            expUrl = "http://203.0.113.12:8101/";
            rtVoiceUrl = "http://10.0.0.59:9093/";
        } else {
            uploadUrl = "https://storage.example/";
            avatarUrl = "http://images.example/";
            expUrl = "http://progress.example/";
            rtVoiceUrl = "http://audio.example/";
        }
    }
}
