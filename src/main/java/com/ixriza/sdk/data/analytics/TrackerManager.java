/*
 * Starts one analytics platform per call. The TrackingPlatform value chooses which SDK is set up
 * with tokenOne and the activity's application or application context. For Kochava, the Kochava
 * device ID is then reported to the behavior API. To enable several platforms, call this once for
 * each.
 */
package com.ixriza.sdk.data.analytics;

import android.app.Activity;

import com.facebook.appevents.AppEventsLogger;
import com.kochava.base.Tracker;
import com.ixriza.sdk.data.TrackingPlatform;
import com.ixriza.sdk.data.base.http.ApiProvider;
import com.ixriza.sdk.data.base.http.RequestParamsBuilder;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.SilentResultSubscriber;
import com.ixriza.sdk.base.device.DataReporter;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据分析统一接口
 */
public class TrackerManager {

    public static String[] channelKeys = new String[2];

    /**
     * 初始化分析平台
     */
    public static void initChannel(TrackingPlatform platform, String tokenOne, String tokenTwo, Activity activity) {
        switch (platform) {
            case ADJUST:
                AdjustTracker.initialize(activity.getApplication(), tokenOne);
                break;
            case FACEBOOK:
                // Facebook is activated here with tokenOne as its application ID;
                // FacebookTracker's methods do no setup of their own.
                AppEventsLogger.activateApp(activity.getApplication(), tokenOne);
                break;
            case FIREBASE:
                FirebaseTracker.initialize(activity.getApplicationContext());
                break;
            case KOCHAVA:
                // Kochava is configured with tokenOne as the app GUID before reportKochavaDeviceId
                // runs, so Tracker.getDeviceId reads from a configured tracker.
                Tracker.configure(new Tracker.Configuration(activity.getApplicationContext())
                        .setAppGuid(tokenOne)
                        .setLogLevel(3));
                reportKochavaDeviceId();
                break;
            default:
                break;
        }
    }

    /**
     * Uses the original-ID request only as a gate, then posts {"kochava": device id} under
     * ext_deviceid to the channel report endpoint, the same shape AdjustTracker sends. Only
     * JSONException is caught here.
     */
    private static void reportKochavaDeviceId(){
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {
                try {
                    Map<String, Object> entity = new HashMap<>();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("kochava", Tracker.getDeviceId());
                    entity.put("ext_deviceid", jsonObject);

                    Switch sw = new Switch(false);
                    Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportChannel(RequestParamsBuilder.buildParams(entity));
                    RetryConfig retryConfig = new RetryConfig(true);
                    RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, new SilentResultSubscriber(sw));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
