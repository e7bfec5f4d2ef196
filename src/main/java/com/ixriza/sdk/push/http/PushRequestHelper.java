/*
 * Sends push-related reports to the push server: registering a device token for a user, and
 * recording that a push message was opened. Each call builds a parameter map and hands it to
 * RequestBodyBuilder, which adds session and identity fields. It then posts the body through
 * PushApiService and subscribes through RequestExecutor with retry enabled and a silent
 * subscriber, so callers get no result back. Registration sends a large device profile gathered by
 * buildCommonParams. The open report first waits for DataReporter to resolve an original id and
 * only then sends.
 */
package com.ixriza.sdk.push.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.config.SdkVersion;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.base.util.DeviceUtil;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.SilentResultSubscriber;
import com.ixriza.sdk.utils.StringUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class PushRequestHelper {
    public static void registerDeviceToken(String userId, String deviceToken) {
        // Both a user id and a token are required; if either is empty, registration is skipped and
        // no request is sent.
        if (StringUtils.isEmpty(userId) || StringUtils.isEmpty(deviceToken)) {
            return;
        }
        Context context = SdkContext.getContext();
        // The device profile is built first and the two identifiers are added afterwards; none of
        // the profile keys is userid or devicetoken, so nothing is overwritten.
        Map<String, Object> params = buildCommonParams(context);
        params.put("userid", userId);
        params.put("devicetoken", deviceToken);

        // Building the Observable only describes the POST; nothing reaches the network until
        // subscribeWithRetry subscribes to it below.
        Observable<HttpResponse> observable = PushApiFactory.getService().registerDevice(RequestBodyBuilder.buildRequestBody(params));
        RetryConfig retryConfig = new RetryConfig(true);
        // The silent subscriber is given a Switch set to false here, whereas reportMessageOpen
        // uses the subscriber's no-argument constructor.
        Switch switchConfig = new Switch(false);
        RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, new SilentResultSubscriber(switchConfig));
    }

    /**
     * Gathers the device profile sent with registration. Every value is read fresh on each call,
     * except the location and push-enabled flags, which are fixed constants.
     */
    private static Map<String, Object> buildCommonParams(Context context) {
        String packageName = context.getPackageName();
        String deviceid = DeviceIdentity.getInstance().getDeviceId();
        String imei = DeviceUtil.getImei(context);
        String adDeviceId = DataReporter.getInstance().getAdvertisingId();
        // A missing or empty advertising id is sent as an empty string rather than null; otherwise
        // it is upper-cased, so "ab-cd" goes out as "AB-CD".
        if (TextUtils.isEmpty(adDeviceId))
            adDeviceId = "";
        else
            adDeviceId = adDeviceId.toUpperCase();
        // The jailbreak flag becomes a boolean: true only when DeviceUtil reports exactly the
        // string "1", false for any other string.
        boolean isJailbreak = StringUtils.isEqual(DeviceUtil.getJailbreak(), "1");
        String mac = DeviceUtil.getMacAddress(context);
        String deviceModel = DeviceUtil.getDeviceModel();
        String network = DeviceUtil.getNetworkType(context);
        String screenWidth = DeviceUtil.getScreenWidth(context);
        String screenHeight = DeviceUtil.getScreenHeight(context);
        String carrier = DeviceUtil.getCarrier(context);
        String carrierName = DeviceUtil.getCarrierName(context);
        String channel = GameSdkManager.channel;
        String osVersion = DeviceUtil.getOsVersion();
        String serialNumber = DeviceUtil.getSerialNumber();
        String timezone = DeviceUtil.getTimezone();
        // These two flags are constants: location is always reported as not allowed and push as
        // turned on, whatever the device state.
        boolean isAllowLocation = false;
        boolean isTurnOn = true;
        String sdkVersion = SdkVersion.getVersion();
        String clientVersion = DeviceUtil.getClientVersion(context);
        String lang = DeviceUtil.getLanguage();

        // bundleId carries the package name. sdkVersion comes from SdkVersion while clientVersion
        // comes from DeviceUtil, so the two fields can differ.
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("deviceid", deviceid);
        commonParams.put("adDeviceId", adDeviceId);
        commonParams.put("network", network);
        commonParams.put("channel", channel);
        commonParams.put("mac", mac);
        commonParams.put("imei", imei);
        commonParams.put("screenWidth", screenWidth);
        commonParams.put("screenHeight", screenHeight);
        commonParams.put("deviceModel", deviceModel);
        commonParams.put("bundleId", packageName);
        commonParams.put("isJailbreak", isJailbreak);
        commonParams.put("carrier", carrier);
        commonParams.put("carrierName", carrierName);
        commonParams.put("sn", serialNumber);
        commonParams.put("timezone", timezone);
        commonParams.put("isAllowLocation", isAllowLocation);
        commonParams.put("isTurnOn", isTurnOn);
        commonParams.put("lang", lang);
        commonParams.put("clientVersion", clientVersion);
        commonParams.put("sdkVersion", sdkVersion);
        commonParams.put("osVersion", osVersion);
        return commonParams;
    }

    /**
     * Reports that a push message was opened. Only the message info is checked for emptiness, so a
     * null or empty device token is still sent.
     */
    public static void reportMessageOpen(final String deviceToken, final String msgInfo) {
        if (StringUtils.isEmpty(msgInfo)) {
            return;
        }
        // The request is built inside the callback, so the POST happens only once DataReporter
        // delivers the original id, possibly after this method has returned.
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalId) {
                final Map<String, Object> params = new HashMap<>();
                // Both this map and RequestBodyBuilder's common fields carry a deviceid key from
                // different sources: here it is the original id, there the DeviceIdentity id.
                // Which value reaches the server depends on how RequestBodyFactory.buildBody
                // combines the two maps.
                String deviceId = DataReporter.getInstance().getOriginalId();
                // The user id is read when the callback runs, not when reportMessageOpen was
                // called, and it is not checked for emptiness.
                params.put("userid", UserInfoHelper.getUserId());
                params.put("deviceid", deviceId);
                params.put("devicetoken", deviceToken);
                params.put("msginfo", msgInfo);
                Observable<HttpResponse> observable = PushApiFactory.getService().messageOpen(RequestBodyBuilder.buildRequestBody(params));
                RetryConfig retryConfig = new RetryConfig(true);
                RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, new SilentResultSubscriber());
            }
        });
    }
}
