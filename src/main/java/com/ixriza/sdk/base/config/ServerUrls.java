/*
 * Holds the service base urls as static strings, filled once by the static initializer from
 * SdkConfig.environment. DEBUG and BETA each get their own set, and every other value, including
 * an environment never set, gets the release set. The block runs when the class is first used, so
 * the environment has to be chosen before anything reads these fields; changing it later does not
 * reload them. route() optionally rewrites a url onto the server named by the sdk.server system
 * property.
 */
package com.ixriza.sdk.base.config;

/**
 * SDK服务参数配置
 */
public class ServerUrls {
    public static String fileUploadUrl;
    public static String appPackage;
    public static String pushUrl;
    public static String dataReportUrl;
    public static String adUrl;
    public static String avatarUrl;
    public static String cosUrl;
    public static String cosBaseUrl;
    public static String cssUrl;
    public static String cssBaseUrl;
    public static String formsUrl;
    public static String ucUrl;
    public static String expUrl;
    public static String localUrl;
    public static String rechargeUrl;
    public static String gameApiUrl;
    public static String payUrl;
    public static String eventUrl;

    static {
        // All three branches assign the same eighteen fields. A field added to only one branch
        // stays null in the other environments.
        if (SdkConfig.environment == Environment.DEBUG) {
            fileUploadUrl = "https://fileupload.gamesdk.example/";
            appPackage = "com.ixriza.gamco.debug";
            pushUrl = "https://apipushdebug.appservice.example/";
            dataReportUrl = "https://datareporttest.gamesdk.example/";
            adUrl = "https://addebug.appservice.example/";
            avatarUrl = "http://203.0.113.10:9094/";
            cosUrl = "https://apicosdkdebug.gamesdk.example/";
            cssUrl = "https://apicssdkdebug.gamesdk.example/";
            formsUrl = "http://203.0.113.20:8880/sd-game-forms/form?";
            ucUrl = "https://apiucdebug.appservice.example/";
            expUrl = "http://203.0.113.20:9794/";
            localUrl = "http://192.168.8.198:8080/";
            rechargeUrl = "http://rechargetest.gamesdk.example/pay/payment/recharge";
            gameApiUrl = "http://10.0.0.56:8084/";
            payUrl = "http://rechargetest.gamesdk.example/";
            cosBaseUrl = "https://apicosdkdebug.gamesdk.example";
            cssBaseUrl = "https://apicssdkdebug.gamesdk.example";
            //事件上传
            eventUrl = "http://10.0.0.194:8587/";
        } else if (SdkConfig.environment == Environment.BETA) {
            fileUploadUrl = "https://fileuploadbeta.gamesdk.example/";
            appPackage = "com.ixriza.gamco.debug";
            pushUrl = "https://apipushbeta.appservice.example/";
            dataReportUrl = "https://datareporttest.gamesdk.example/";
            adUrl = "https://adbeta.appservice.example/";
            avatarUrl = "http://203.0.113.30:8103/";
            cosUrl = "https://apicosdkbeta.gamesdk.example/";
            cssUrl = "https://apicssdkbeta.gamesdk.example/";
            formsUrl = "http://203.0.113.30:8880/sd-game-forms/form?";
            ucUrl = "https://apiucbeta.appservice.example/";
            expUrl = "http://203.0.113.30:8101/";
            localUrl = "http://192.168.8.198:8080/";
            rechargeUrl = "http://rechargetest.gamesdk.example/pay/payment/recharge";
            gameApiUrl = "http://10.0.0.56:8084/";
            payUrl = "http://rechargetest.gamesdk.example/";
            cosBaseUrl = "https://apicosdkbeta.gamesdk.example";
            cssBaseUrl = "https://apicssdkbeta.gamesdk.example";
            //事件上传
            eventUrl = "http://10.0.0.194:8587/";
        } else {
            fileUploadUrl = "https://fileupload.gamesdk.example/";
            appPackage = "com.ixriza.gamco";
            //Release
            pushUrl = "https://api.push.appservice.example/";
            dataReportUrl = "https://datareport.gamesdk.example/";
            adUrl = "https://ad.appservice.example/";
            avatarUrl = "http://avatarapi.appservice.example/";
            cosUrl = "https://apicosdk.gamesdk.example/";
            cssUrl = "https://apicssdk.gamesdk.example/v2/";
            formsUrl = "http://forms.gamesdk-web.example/form?";
            ucUrl = "https://apiuc.appservice.example/";
            expUrl = "http://expapi.appservice.example/";
            localUrl = "http://192.168.8.198:8080/";
            rechargeUrl = "http://pay.gamesdk.example/pay/payment/recharge";
            gameApiUrl = "http://gameapi.gamesdk.example/";
            payUrl = "http://pay.gamesdk.example/";
            // In the release set, cssUrl carries an extra path segment that cssBaseUrl lacks, so
            // the two are not interchangeable there.
            cosBaseUrl = "https://apicosdk.gamesdk.example";
            cssBaseUrl = "https://apicssdk.gamesdk.example";
            //事件上传
            eventUrl = "http://boeevent.gamesdk.example/";
        }
    }

    /**
     * The "sdk.server" setting sends every SDK request to that server instead (the stand-in on
     * this machine): the original host becomes the first path segment. Unset, urls stay as they are,
     * and so does a url already on that server.
     */
    public static String route(String url) {
        // The property is read on every call, so setting or clearing it takes effect at once
        // without reloading the class.
        String server = System.getProperty("sdk.server");
        if (server == null || url == null || url.startsWith(server) || !url.matches("(?i)https?://.*")) {
            return url;
        }
        String rest = url.replaceFirst("(?i)^https?://", "");
        // A bare host ("https://host") is the host's root, so it keeps its root slash.
        return server + (rest.contains("/") ? rest : rest + "/");
    }
}
