/*
 * Static entry point the game calls to start data collection and to report gameplay and payment
 * events. start reports an install, registers the report tasks as one provider group with the
 * Dispatcher, and subscribes a ServerInfoReceiver to game-online events. startTracking and
 * notifyPlatform pass configuration on to TrackerStarter and TrackerManager. Most report methods
 * forward straight to the DataTracker singleton, while trackEvent turns its map into JSON and goes
 * to BehaviorReporter directly.
 */
package com.ixriza.sdk.data;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.data.analytics.TrackerManager;
import com.ixriza.sdk.data.base.BehaviorReporter;
import com.ixriza.sdk.data.base.config.TrackerConfig;
import com.ixriza.sdk.data.base.config.TrackerStarter;
import com.ixriza.sdk.data.base.task.InitAdjustTask;
import com.ixriza.sdk.data.base.task.ReportLevelUpTask;
import com.ixriza.sdk.data.base.task.ReportPayTask;
import com.ixriza.sdk.data.base.task.StartKochavaTask;
import com.ixriza.sdk.data.task.ReportLoginTask;
import com.ixriza.sdk.data.task.ReportRegisterTask;
import com.ixriza.sdk.data.task.ReportEventTask;
import com.ixriza.sdk.data.task.GetGameUserIdTask;
import com.ixriza.sdk.data.task.GetServerIdTask;
import com.ixriza.sdk.data.task.ReportShareTask;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.ProviderGroup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API类
 */
public class DataModule {

    /**
     * 数据模块启动
     *
     * @param context
     */
    public static void start(Activity context) {
        // Runs on every call to start, before the tasks and receiver are registered; nothing here
        // skips it when start is called again.
        DataTracker.getInstance().reportInstall();
        registerTasks();
        registerEventReceiver();
    }

    private static void registerEventReceiver() {
        // The new receiver is not kept in a field; its constructor registers it with the default
        // EventBus, which holds the reference that keeps it receiving events. Each call to start
        // adds one more receiver, and every registered receiver handles each GameCoreEvent.
        new ServerInfoReceiver();
    }

    private static void registerTasks() {
        // All ten data tasks go into one group named DataModule, and each task supplies its own
        // key through getKey, for example ReportLogin, ReportRegister or ReportShare.
        ProviderGroup providerGroup = new ProviderGroup("DataModule");
        providerGroup.addProvider(new ReportLoginTask());
        providerGroup.addProvider(new ReportRegisterTask());
        providerGroup.addProvider(new StartKochavaTask());
        providerGroup.addProvider(new ReportLevelUpTask());
        providerGroup.addProvider(new ReportPayTask());
        providerGroup.addProvider(new InitAdjustTask());
        providerGroup.addProvider(new ReportShareTask());
        providerGroup.addProvider(new GetServerIdTask());
        providerGroup.addProvider(new GetGameUserIdTask());
        providerGroup.addProvider(new ReportEventTask());
        // Registration comes after every provider has been added, so the Dispatcher receives the
        // complete group.
        Dispatcher.getInstance().register(providerGroup);
    }

    /**
     * 准备数据
     *
     * @param context       上下文
     * @param trackerConfig 配置数据的封装
     */
    public static void startTracking(Context context, TrackerConfig trackerConfig) {
        // A new TrackerStarter is created for each call, and no state is kept here between calls.
        new TrackerStarter().start(context, trackerConfig);
    }

    /**
     * 容错处理：params为空时上报空参数
     *
     * @param eventName
     * @param params
     */
    public static void trackEvent(String eventName, Map<String, String> params) {
        // A null map is replaced by an empty one, so the event is still sent: trackEvent("x",
        // null) reports x with an empty JSON object.
        if (params == null) {
            params = new HashMap<>();
        }
        JSONObject jsonObject = new JSONObject();
        // The try wraps the whole loop. If one put throws JSONException, the keys already copied
        // stay, the remaining keys are skipped, and the event is still reported below.
        try {
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BehaviorReporter.getInstance().reportEvent(eventName, jsonObject);
    }

    /**
     * @param key
     * @param value
     */
    public static void setUserProperty(String key, String value) {
        BehaviorReporter.getInstance().reportError(key, value);
    }

    /**
     * 通知跟踪平台
     *
     * @param trackingPlatform
     * @param accountSid
     * @param accountToken
     * @param context
     */
    public static void notifyPlatform(TrackingPlatform trackingPlatform, String accountSid, String accountToken, Activity context) {
        // The platform, credentials and activity are passed unchanged to TrackerManager.
        TrackerManager.initChannel(trackingPlatform, accountSid, accountToken, context);
    }

    /**
     * Report who and where you are logined
     *
     * @param gameUserId
     * @param serverId
     * @param roleId
     * @param serverVersion
     */
    public static void reportServerInfo(String gameUserId, String serverId, String roleId, String serverVersion) {
        DataTracker.getInstance().reportServerInfo(gameUserId, serverId, roleId, serverVersion);
    }

    /**
     * Tutorial统计
     *
     * @param guideKey  玩家引导步骤的key
     * @param guideStep 玩家引导步骤的step
     */
    public static void reportTutorial(String guideKey, String guideStep) {
        DataTracker.getInstance().reportTutorial(guideKey, guideStep);
    }

    /**
     * LevelUp统计
     *
     * @param cityLevel 玩家城堡等级
     */
    public static void reportLevelUp(String cityLevel) {
        DataTracker.getInstance().reportLevelUp(cityLevel);
    }

    /**
     * Pay支付行为Open统计
     */
    public static void reportInitiatedCheckout() {
        // Open, cancel and completed payments are three separate events with no state shared
        // between them.
        DataTracker.getInstance().reportInitiatedCheckout();
    }

    /**
     * Pay支付行为Cancel统计
     */
    public static void reportCancelPay() {
        DataTracker.getInstance().reportCancelPay();
    }

    /**
     * Pay支付行为Completed统计
     *
     * @param price
     */
    public static void reportPay(String price) {
        DataTracker.getInstance().reportPay(price);
    }

    /**
     * Join Group玩家加入联盟
     */
    public static void reportJoinGroup() {
        DataTracker.getInstance().reportJoinGroup();
    }

    /**
     * Alliance玩家创建联盟
     */
    public static void reportAlliance() {
        DataTracker.getInstance().reportAlliance();
    }

    /**
     * Post Score玩家排行榜提交分数
     */
    public static void reportPostScore() {
        DataTracker.getInstance().reportPostScore();
    }

    /**
     * Select Content统计
     */
    public static void reportSelectContent() {
        DataTracker.getInstance().reportSelectContent();
    }

    /**
     * Present Offer统计
     */
    public static void reportPresentOffer() {
        DataTracker.getInstance().reportPresentOffer();
    }

    /**
     * Get Gift统计
     */
    public static void reportGetGift() {
        DataTracker.getInstance().reportGetGift();
    }

    /**
     * Spend Currency统计
     */
    public static void reportSpendCurrency() {
        DataTracker.getInstance().reportSpendCurrency();
    }
}
