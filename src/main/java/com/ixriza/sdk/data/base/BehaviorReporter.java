/*
 * Reports player lifecycle and game events to the behavior API. Each report is deferred into
 * DataReporter.requestOriginalId, so nothing is sent until the original device ID is available,
 * though no callback reads that ID. Each callback builds a flat key/value map, passes it through
 * RequestParamsBuilder to the matching endpoint, and hands the request to sendRequest. Fields that
 * are not passed in are read from GameSdkManager, UserInfoHelper and UserSession when the callback
 * runs, not when the method is called.
 */
package com.ixriza.sdk.data.base;

import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceInfo;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.data.base.http.ApiProvider;
import com.ixriza.sdk.data.base.http.RequestParamsBuilder;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.SilentResultSubscriber;
import com.ixriza.sdk.utils.TimeUtils;
import com.ixriza.sdk.utils.UuidUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为回传
 */
public class BehaviorReporter {

    /**
     * The constructor is private, so the only instance is the one InstanceHolder creates. The JVM
     * builds it thread-safely on the first getInstance call.
     */
    private BehaviorReporter() {

    }

    public static BehaviorReporter getInstance() {
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {

        private static final BehaviorReporter instance = new BehaviorReporter();
    }

    /**
     * 统计启动
     *
     * @param version   版本号
     * @param appId     应用ID
     * @param clientKey 签名密钥
     * @param channelId 渠道
     */
    public void reportSdkLaunch(final String version, final String appId, final String clientKey, final String channelId) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {
                // appId and clientKey are stored only inside the callback, so they stay unset
                // until the device ID arrives. ReportHelper.reportData reads both when it signs,
                // so a report signed earlier sees the previous values.
                GameSdkManager.appId = appId;
                GameSdkManager.clientKey = clientKey;

                Map<String, Object> entity = new HashMap<>();
                //log发生时间
                entity.put("launchtime", TimeUtils.getUnixTimestamp());
                //渠道
                entity.put("channel", channelId);
                //launch用设备ID作为唯一键
                entity.put("launchid", DeviceInfo.getInstance().getDeviceId(SdkContext.getContext()));
                //版本号
                entity.put("appversion", version);

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportLaunch(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);

            }
        });
    }

    /**
     * 激活
     */
    public void reportActivate() {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {

                Map<String, Object> entity = new HashMap<>();
                //log发生时间
                entity.put("activatetime", TimeUtils.getUnixTimestamp());

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportActivate(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);

            }
        });
    }

    /**
     * 统计登录行为
     *
     * @param userId 用户ID
     */
    public void reportLogin(final String userId) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {

                // uuid is taken from UuidUtils rather than from the callback's originalDeviceId
                // argument.
                String originalId = UuidUtils.getUuidUpperCase(SdkContext.getContext());

                Map<String, Object> entity = new HashMap<>();
                //log发生时间
                entity.put("logintime", TimeUtils.getUnixTimestamp());
                //用户ID
                entity.put("userid", userId);
                entity.put("uuid", originalId);

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportLogin(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);
            }
        });
    }

    /**
     * 统计上线
     *
     * @param gameUserId 游戏内帐号ID
     * @param serverId   服务器ID
     * @param userId     用户ID
     * @param version    版本号
     */
    public void reportOnline(final String gameUserId, final String serverId, final String userId, final String version) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {

                // The event time goes under logintime, the same key reportLogin uses; the two
                // reports are told apart only by their endpoint.
                Map<String, Object> entity = new HashMap<>();
                //log发生时间
                entity.put("logintime", TimeUtils.getUnixTimestamp());
                //用户ID
                entity.put("userid", userId);
                //服务器ID
                entity.put("serverid", serverId);
                //游戏内帐号ID
                entity.put("gameuserid", gameUserId);
                //版本号
                entity.put("appversion", version);

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportOnline(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);
            }
        });
    }

    /**
     * 统计新手指引完成情况
     *
     * @param gameUserId 游戏内帐号ID
     * @param serverId   服务器ID
     * @param userId     用户ID
     */
    public void reportGuideFinish(final String gameUserId, final String serverId, final String userId) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {
                Map<String, Object> entity = new HashMap<>();
                //log发生时间
                entity.put("finishtime", TimeUtils.getUnixTimestamp());
                //用户ID
                entity.put("userid", userId);
                //服务器ID
                entity.put("serverid", serverId);
                //游戏内帐号ID
                entity.put("gameuserid", gameUserId);

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportGuide(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);
            }
        });
    }

    /**
     * 统计游戏行为
     *
     * @param eventName 游戏行为
     * @param eventArgs 给定参数
     */
    public void reportEvent(final String eventName, final JSONObject eventArgs) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {
                // A null eventArgs becomes an empty object, so eventargs is sent as the string
                // "{}" rather than left out.
                JSONObject object = eventArgs;
                if (object == null) {
                    object = new JSONObject();
                }

                Map<String, Object> entity = new HashMap<>();
                //log发生时间
                entity.put("logtime", TimeUtils.getUnixTimestamp());
                //游戏行为
                entity.put("eventname", eventName);
                //给定参数
                entity.put("eventargs", object.toString());

                // userid and gameuserid are added only when non-empty, as read at callback time.
                // For example, while UserInfoHelper returns null or "", the userid key is absent.
                String userId = UserInfoHelper.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    entity.put("userid", userId);
                }

                String gameUserId = UserSession.getInstance().getGameUserId();
                if (!TextUtils.isEmpty(gameUserId)) {
                    entity.put("gameuserid", gameUserId);
                }

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportEvent(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);
            }
        });
    }

    /**
     * Copies each map entry into a JSONObject and then delegates to reportEvent; a null map yields
     * "{}". Entries with a null value end up absent, because JSONObject.put treats null as
     * removal. If put throws, the entries copied so far are still reported.
     */
    public void reportEventMap(final String eventName, Map<String, String> eventArgs) {
        if (eventArgs == null) {
            eventArgs = new HashMap<>();
        }

        JSONObject object = new JSONObject();
        try {
            for (String key : eventArgs.keySet()) {
                String value = eventArgs.get(key);

                object.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        reportEvent(eventName, object);
    }

    public void reportError(final String errorName, final String errorMsg) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {
                // Like reportEvent, this attaches userid only when it is non-empty; no gameuserid
                // is added.
                Map<String, Object> entity = new HashMap<>();
                //log发生时间
                entity.put("logtime", TimeUtils.getUnixTimestamp());
                //错误名字
                entity.put("errorname", errorName);
                //错误信息
                entity.put("errormsg", errorMsg);

                String userId = UserInfoHelper.getUserId();
                if (!TextUtils.isEmpty(userId)) {
                    entity.put("userid", userId);
                }

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportError(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);

            }
        });
    }

    public void reportEmulator() {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {

                // The map is left empty, so the request carries only what RequestParamsBuilder
                // adds; the endpoint called is the only part specific to this report.
                Map<String, Object> entity = new HashMap<>();

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportEmulator(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);
            }
        });
    }

    public void reportBigData(final String eventId, final String eventName, final Map<String, Object> entity) {

        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {
                // eventId, eventName and the caller's map go to the three-argument
                // RequestParamsBuilder.buildParams as they are, still behind the device-ID gate.
                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportToBigData(RequestParamsBuilder.buildParams(eventId, eventName, entity));
                sendRequest(observable);
            }
        });

    }

    /**
     * Launch with the game's server info; unlike reportSdkLaunch it leaves appId and clientKey as set.
     */
    public void reportLaunch(final String accountId, final String serverId, final String playerId, final String playerLevel) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {
                // The arguments map to gameuserid, serverid, roleid and appversion in that order.
                // channel is read from GameSdkManager.channel at callback time, and launchid comes
                // from DeviceInfo, as in reportSdkLaunch.
                Map<String, Object> entity = new HashMap<>();
                entity.put("launchtime", TimeUtils.getUnixTimestamp());
                entity.put("channel", GameSdkManager.channel);
                entity.put("launchid", DeviceInfo.getInstance().getDeviceId(SdkContext.getContext()));
                entity.put("gameuserid", accountId);
                entity.put("serverid", serverId);
                entity.put("roleid", playerId);
                entity.put("appversion", playerLevel);

                Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportLaunch(RequestParamsBuilder.buildParams(entity));
                sendRequest(observable);
            }
        });
    }

    public void reportGuide(String guideKey, String guideStep, String userId) {
        // Sends a guide-finish report built from userId plus the game user and server IDs held in
        // UserSession at call time; each is null if it was never set.
        reportGuideFinish(UserSession.getInstance().getGameUserId(), UserSession.getInstance().getServerId(), userId);
    }

    /**
     * This overload is picked by its three arguments and routes to reportBigData, while the
     * two-argument reportEventMap routes to reportEvent.
     */
    public void reportEventMap(String eventId, String eventName, Map<String, Object> entity) {
        reportBigData(eventId, eventName, entity);
    }

    /**
     * Shared delivery for every report: RetryConfig(true), Switch(false) and a
     * SilentResultSubscriber. The void report methods give callers no result or error.
     */
    private void sendRequest(Observable<HttpResponse> observable) {
        RetryConfig retryConfig = new RetryConfig(true);
        Switch sw = new Switch(false);
        RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, new SilentResultSubscriber(sw));
    }


}
