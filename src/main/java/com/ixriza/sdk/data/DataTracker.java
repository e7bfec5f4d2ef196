/*
 * Singleton that fans each game event out to the SDK's own BehaviorReporter and to the Firebase,
 * Facebook, Kochava and Adjust tracker wrappers. Most report methods first record a
 * BehaviorReporter event named l_sdk_reportevent, with an event label and an optional map. They
 * then call the four wrappers in the same order: Firebase, Facebook, Kochava, Adjust.
 * reportInstall, reportLogin and reportServerInfo reach only BehaviorReporter. The class keeps no
 * state of its own and reads user ids from UserInfoHelper where a method needs them.
 */
package com.ixriza.sdk.data;

import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.data.analytics.AdjustTracker;
import com.ixriza.sdk.data.analytics.FacebookTracker;
import com.ixriza.sdk.data.analytics.FirebaseTracker;
import com.ixriza.sdk.data.analytics.KochavaTracker;
import com.ixriza.sdk.data.base.BehaviorReporter;

import java.util.HashMap;
import java.util.Map;

public class DataTracker {

    //线程安全地单例
    private DataTracker() {

    }

    /**
     * Returns the single instance held by Holder. The JVM loads Holder and builds the instance on
     * the first call, and class initialization ensures only one instance is built even when
     * several threads make that first call at once.
     */
    public static DataTracker getInstance() {

        return Holder.instance;
    }

    private static class Holder {
        private static DataTracker instance = new DataTracker();
    }

    /**
     * @param accountId
     * @param serverId
     * @param playerId
     * @param playerLevel
     */
    public void reportServerInfo(String accountId, String serverId, String playerId, String playerLevel) {
        BehaviorReporter.getInstance().reportLaunch(accountId, serverId, playerId, playerLevel);
    }

    /**
     * Install
     */
    public void reportInstall() {
        // Sends two records: an activation through reportActivate, then an Install event with no
        // extra parameters.
        BehaviorReporter.getInstance().reportActivate();
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "Install", null);
    }

    /**
     * Register统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportRegister() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "Register", null);
        FirebaseTracker.logEvent("Register");
        FacebookTracker.logEvent("Register");
        // Kochava receives a completion event here rather than an event named Register.
        KochavaTracker.sendCompletionEvent();
        AdjustTracker.trackRegister();
    }

    /**
     * 登录统计
     */
    public void reportLogin(String accountId) {
        BehaviorReporter.getInstance().reportLogin(accountId);
    }

    /**
     * Tutorial统计：Firebase, Facebook, Kochava, Adjust
     *
     * @param guideKey  玩家引导步骤的key
     * @param guideStep 玩家引导步骤的step
     */
    public void reportTutorial(String guideKey, String guideStep) {
        // The account id for the guide record is read from UserInfoHelper, not passed in by the
        // caller.
        String accountId = UserInfoHelper.getUserId();
        BehaviorReporter.getInstance().reportGuide(guideKey, guideStep, accountId);
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "Tutorial", null);

        // Firebase and Facebook use their own tutorial-complete calls, while Kochava receives a
        // plain event named Tutorial.
        FirebaseTracker.logTutorialComplete();

        FacebookTracker.logTutorialComplete();

        KochavaTracker.sendEvent("Tutorial");

        AdjustTracker.trackTutorial();
    }

    /**
     * Online统计：Firebase, Facebook, Kochava, Adjust
     *
     * @param accountId
     * @param serverId
     * @param playerId
     */
    public void reportOnlineInfo(String accountId, String serverId, String playerId) {
        // Both the caller's accountId and the stored user id from UserInfoHelper are sent, so the
        // online record carries two ids.
        String gameUserId = UserInfoHelper.getUserId();
        BehaviorReporter.getInstance().reportOnline(accountId, serverId, gameUserId, playerId);
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "Online", null);
        FirebaseTracker.logEvent("Online");
        FacebookTracker.logEvent("Online");
        KochavaTracker.sendEvent("Online");
        AdjustTracker.trackOnline();
    }

    /**
     * LevelUp统计：Firebase, Facebook, Kochava, Adjust
     *
     * @param cityLevel
     */
    public void reportLevelUp(String cityLevel) {
        Map<String, Object> map = new HashMap<>();
        // The level goes into the map under citylvl for the LevelUp record.
        map.put("citylvl", cityLevel);
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "LevelUp", map);
        // A second record puts the level in the event label itself. A cityLevel of "5" gives
        // CastleLevelUp5, and a null level gives CastleLevelUpnull through string concatenation.
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "CastleLevelUp" + cityLevel, null);

        // The same level string is passed unchanged to each of the four wrappers.
        FirebaseTracker.logLevelUp(cityLevel);

        FacebookTracker.logLevelUp(cityLevel);

        KochavaTracker.sendLevelUp(cityLevel);

        AdjustTracker.trackLevelEvent(cityLevel);
    }

    /**
     * 全渠道：Pay支付行为Open统计
     */
    public void reportInitiatedCheckout() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "InitiatedCheckout", null);
        FirebaseTracker.logEvent("InitiatedCheckout");

        // Facebook has a dedicated checkout call, and Adjust has its own method; Firebase and
        // Kochava log an event named InitiatedCheckout.
        FacebookTracker.logInitiatedCheckout();
        KochavaTracker.sendEvent("InitiatedCheckout");

        AdjustTracker.trackInitiatedCheckout();
    }

    /**
     * 全渠道：Pay支付行为Cancel统计
     */
    public void reportCancelPay() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "CancelPay", null);
        FirebaseTracker.logEvent("CancelPay");

        FacebookTracker.logEvent("CancelPay");
        KochavaTracker.sendEvent("CancelPay");

        AdjustTracker.trackCancelPay();
    }

    /**
     * 全渠道：Pay支付行为Completed统计
     */
    public void reportPay(String price) {
        Map<String, Object> map = new HashMap<>();
        // price stays a String. Each wrapper receives the same text, for example "4.99", and this
        // class does no parsing or rounding.
        map.put("price", price);
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "Pay", map);

        FirebaseTracker.logPay(price);

        FacebookTracker.logPurchase(price);

        // Kochava receives the price as the value of an event named Pay.
        KochavaTracker.sendEventWithValue("Pay", price);

        AdjustTracker.trackRevenueEvent(price);
    }

    /**
     * Join Group玩家加入联盟统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportJoinGroup() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "JoinGroup", null);

        FirebaseTracker.logJoinGroup();
        FacebookTracker.logEvent("JoinGroup");
        KochavaTracker.sendEvent("JoinGroup");

        AdjustTracker.trackJoinGroup();
    }

    /**
     * Alliance玩家创建联盟统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportAlliance() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "Alliance", null);

        FirebaseTracker.logEvent("Alliance");
        FacebookTracker.logEvent("Alliance");
        KochavaTracker.sendEvent("Alliance");
        AdjustTracker.trackAlliance();
    }

    /**
     * Post Score玩家排行榜提交分数统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportPostScore() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "PostScore", null);

        FirebaseTracker.logEvent("PostScore");

        FacebookTracker.logEvent("PostScore");
        KochavaTracker.sendEvent("PostScore");
        AdjustTracker.trackPostScore();
    }

    /**
     * Select Content统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportSelectContent() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "SelectContent", null);

        FirebaseTracker.logSelectContent();

        FacebookTracker.logEvent("SelectContent");
        KochavaTracker.sendEvent("SelectContent");
        AdjustTracker.trackSelectContent();
    }

    /**
     * Present Offer统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportPresentOffer() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "PresentOffer", null);

        FirebaseTracker.logPresentOffer();

        FacebookTracker.logEvent("PresentOffer");
        KochavaTracker.sendEvent("PresentOffer");
        AdjustTracker.trackPresentOffer();
    }

    /**
     * Get Gift统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportGetGift() {
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "GetGift", null);

        FirebaseTracker.logEvent("GetGift");
        FacebookTracker.logEvent("GetGift");
        KochavaTracker.sendEvent("GetGift");
        AdjustTracker.trackGetGift();
    }

    /**
     * Spend Currency行为统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportSpendCurrency() {
        // The recorded label is SpendVirtualCurrency, which Facebook and Kochava also receive,
        // unlike the SpendCurrency wording in the method name.
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "SpendVirtualCurrency", null);

        FirebaseTracker.logSpendCurrency();
        FacebookTracker.logEvent("SpendVirtualCurrency");
        KochavaTracker.sendEvent("SpendVirtualCurrency");
        AdjustTracker.trackSpendVirtualCurrency();
    }

    /**
     * Share分享统计：Firebase, Facebook, Kochava, Adjust
     */
    public void reportShare() {

        // ReportShareTask calls this method; it has no parameters, so every share is reported the
        // same way.
        BehaviorReporter.getInstance().reportEventMap("l_sdk_reportevent", "Share", null);

        FirebaseTracker.logShare();

        FacebookTracker.logEvent("Share");
        KochavaTracker.sendEvent("Share");
        AdjustTracker.trackShare();
    }
}
