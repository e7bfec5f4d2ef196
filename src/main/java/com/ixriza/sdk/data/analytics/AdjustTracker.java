/*
 * Sends install-attribution events to the Adjust SDK. initialize waits for DataReporter to supply
 * the original device ID, then builds the Adjust config, attaches that ID as a session callback
 * parameter, starts the SDK and hooks activity resume/pause into Adjust. Five seconds later it
 * reports the Adjust device ID back to the behavior API. The static track methods fire fixed event
 * tokens and expect Adjust to be started already. trackLevelEvent and trackRevenueEvent derive
 * extra events, or a revenue amount, from the string they receive.
 */
package com.ixriza.sdk.data.analytics;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.ixriza.sdk.base.config.Environment;
import com.ixriza.sdk.base.config.SdkConfig;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.provider.PushTokenHelper;
import com.ixriza.sdk.data.base.http.ApiProvider;
import com.ixriza.sdk.data.base.http.RequestParamsBuilder;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.SilentResultSubscriber;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Adjust埋点
 */

public class AdjustTracker {

    /**
     * All setup runs inside the DataReporter callback, so Adjust does not start until the original
     * device ID is available. The token is passed to AdjustConfig unchanged.
     */
    public static void initialize(final Application application, final String adjustToken) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(final String originalDeviceId) {

                // Only Environment.RELEASE maps to production; every other SdkConfig.environment
                // value sends data to the sandbox environment.
                String envirementKey = "production";
                if (SdkConfig.environment != Environment.RELEASE) {
                    envirementKey = "sandbox";
                }

                AdjustConfig config = new AdjustConfig(application, adjustToken, envirementKey);
                // Verbose logging is set in every environment, production included.
                config.setLogLevel(LogLevel.VERBOSE);
                // Returning true lets Adjust open any deferred deep link it receives, with no
                // check on the Uri.
                config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
                    @Override
                    public boolean launchReceivedDeeplink(Uri uri) {
                        return true;
                    }
                });
                // This is set before Adjust.onCreate so the parameter is already in place when the
                // SDK starts, and sessions then carry the original device ID under deviceid.
                Adjust.addSessionCallbackParameter("deviceid", originalDeviceId);
                Adjust.onCreate(config);
                // Registering on the Application covers every activity. An activity that was
                // already resumed before registration is only seen at its next resume.
                application.registerActivityLifecycleCallbacks(new AdjustActivityCallbacks());

                // This is scheduled after onCreate so the delayed report reads the adid of the SDK
                // that was just started.
                scheduleDelayedReport();
            }
        });
    }

    /**
     * Waits five seconds on the io scheduler, then posts {"adjust": adid} under ext_deviceid to
     * the channel report endpoint. The delay gives Adjust time to obtain its adid. If the adid is
     * still null, JSONObject.put drops the key and the object is sent empty.
     */
    private static void scheduleDelayedReport() {
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        try {
                            Map<String, Object> entity = new HashMap<>();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("adjust", Adjust.getAdid());
                            entity.put("ext_deviceid", jsonObject);

                            // Uses the same Switch(false) and RetryConfig(true) pair as
                            // BehaviorReporter.sendRequest and
                            // TrackerManager.reportKochavaDeviceId.
                            Switch sw = new Switch(false);
                            Observable<HttpResponse> observable = ApiProvider.getBehaviorApi().reportChannel(RequestParamsBuilder.buildParams(entity));
                            RetryConfig retryConfig = new RetryConfig(true);
                            RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, new SilentResultSubscriber(sw));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    public static void setPushToken() {
        // Uses whatever token PushTokenHelper holds at call time, together with
        // GameSdkManager.context.
        Adjust.setPushToken(PushTokenHelper.getToken(), GameSdkManager.context);
    }

    public static void trackRegister() {
        Adjust.trackEvent(new AdjustEvent("aldbax"));
    }

    public static void trackTutorial() {
        Adjust.trackEvent(new AdjustEvent("e1ot8h"));
    }

    public static void trackOnline() {
        Adjust.trackEvent(new AdjustEvent("uf8kwu"));
    }

    /**
     * Every call tracks the generic level event first; only the listed level strings also fire a
     * milestone event. Matching is on the exact string, so "5" sends two events but "05" or "7"
     * send only the generic one. A null level throws NullPointerException at the switch, after the
     * generic event has already been sent.
     */
    public static void trackLevelEvent(String level) {
        Adjust.trackEvent(new AdjustEvent("5zqwlr"));
        switch (level) {
            case "3":
                Adjust.trackEvent(new AdjustEvent("t9k4uq"));
                break;
            case "5":
                Adjust.trackEvent(new AdjustEvent("ulonky"));
                break;
            case "6":
                Adjust.trackEvent(new AdjustEvent("kz4ftz"));
                break;
            case "10":
                Adjust.trackEvent(new AdjustEvent("yli4iu"));
                break;
            case "11":
                Adjust.trackEvent(new AdjustEvent("5wu1in"));
                break;
            case "13":
                Adjust.trackEvent(new AdjustEvent("pgfvr4"));
                break;
            case "15":
                Adjust.trackEvent(new AdjustEvent("pz9t5v"));
                break;
            case "16":
                Adjust.trackEvent(new AdjustEvent("y9eyma"));
                break;
            case "19":
                Adjust.trackEvent(new AdjustEvent("jqb7j3"));
                break;
            case "20":
                Adjust.trackEvent(new AdjustEvent("xr2msn"));
                break;
            case "25":
                Adjust.trackEvent(new AdjustEvent("omolcr"));
                break;
            case "30":
                Adjust.trackEvent(new AdjustEvent("xeqrnr"));
                break;
            default:
                break;
        }
    }

    public static void trackInitiatedCheckout() {
        Adjust.trackEvent(new AdjustEvent("mulncr"));
    }

    public static void trackCancelPay() {
        Adjust.trackEvent(new AdjustEvent("9gvpdf"));
    }

    /**
     * Parses cost as a double, e.g. "4.99" is tracked as 4.99 USD revenue. A null or non-numeric
     * cost is caught and printed, and no event is tracked.
     */
    public static void trackRevenueEvent(String cost) {
        try {
            double value = Double.valueOf(cost);
            AdjustEvent adjustEvent = new AdjustEvent("w5z396");
            adjustEvent.setRevenue(value, "USD");
            Adjust.trackEvent(adjustEvent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void trackJoinGroup() {
        Adjust.trackEvent(new AdjustEvent("dvclpd"));
    }

    public static void trackAlliance() {
        Adjust.trackEvent(new AdjustEvent("lyvv2r"));
    }

    public static void trackPostScore() {
        Adjust.trackEvent(new AdjustEvent("mdzzlr"));
    }

    public static void trackSelectContent() {
        Adjust.trackEvent(new AdjustEvent("550r1m"));
    }

    public static void trackPresentOffer() {
        Adjust.trackEvent(new AdjustEvent("4q351k"));
    }

    public static void trackGetGift() {
        Adjust.trackEvent(new AdjustEvent("yzrvpy"));
    }

    public static void trackSpendVirtualCurrency() {
        Adjust.trackEvent(new AdjustEvent("21x62c"));
    }


    public static void trackShare() {
        Adjust.trackEvent(new AdjustEvent("vytin3"));
    }

    /**
     * Forwards only resume and pause to Adjust for its session tracking; the other lifecycle
     * callbacks do nothing.
     */
    private static final class AdjustActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

}
