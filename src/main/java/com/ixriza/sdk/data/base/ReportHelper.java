/*
 * Sends named, signed data reports to the report API. reportData waits for the original device ID,
 * merges common session fields into the payload, URL-encodes it as body, and signs appid, body and
 * timestamp through ReportSigner using GameSdkManager.clientKey. It then posts the request as a
 * JSON body with retry. It relies on GameSdkManager.appId and clientKey being set, which
 * BehaviorReporter.reportSdkLaunch does.
 */
package com.ixriza.sdk.data.base;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.provider.SocialHelper;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.component.signature.SignatureUtil;
import com.ixriza.sdk.data.base.http.ApiProvider;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.api.RequestBodyBuilder;
import com.ixriza.sdk.http.observer.SilentResultSubscriber;
import com.ixriza.sdk.utils.Md5Utils;
import com.ixriza.sdk.utils.TimeUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据回传
 */

public class ReportHelper {

    public static void reportData(final String name, final Map<String, Object> keyValues) {
        DataReporter.getInstance().requestOriginalId(new DataReporter.Callback() {
            @Override
            public void onResult(String originalDeviceId) {
                try {
                    Map<String, Object> paramsMap;
                    // A non-null keyValues map is filled in place, so the caller's own map gains
                    // the common fields and deviceId.
                    if (keyValues != null) {
                        paramsMap = keyValues;
                    } else {
                        paramsMap = new HashMap<>();
                    }
                    fillCommonParams(paramsMap);

                    // This overwrites the deviceId that fillCommonParams took from DeviceIdentity,
                    // so the callback's original device ID is the value that is sent.
                    paramsMap.put("deviceId", originalDeviceId);
                    // One timestamp is used for both the request field and the signature, so the
                    // two always agree.
                    String timestamp = TimeUtils.getUnixTimestamp();
                    Map<String, Object> requestParams = new HashMap<>();
                    requestParams.put("appid", GameSdkManager.appId);
                    requestParams.put("name", name);
                    // Both urlEncode calls read the same map, so the body that is sent and the
                    // body that is signed are the same text.
                    requestParams.put("body", SignatureUtil.urlEncode(paramsMap));
                    //时间戳
                    requestParams.put("timestamp", timestamp);
                    ReportSigner signer = new ReportSigner();
                    signer.setAppId(GameSdkManager.appId);
                    signer.setTimestamp(timestamp);
                    signer.setBody(SignatureUtil.urlEncode(paramsMap));

                    //签名
                    requestParams.put("sign", signer.sign());

                    RetryConfig retryConfig = new RetryConfig(true);
                    Switch sw = new Switch(false);
                    Observable<HttpResponse> observable = ApiProvider.getReportApi().dateReport(RequestBodyBuilder.buildJsonBody(requestParams));
                    RequestExecutor.getInstance().subscribeWithRetry(observable, retryConfig, new SilentResultSubscriber(sw));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Values are read at call time; e.g. before UserSession.setServerId has run, serverId is
     * stored as null.
     */
    private static void fillCommonParams(Map<String, Object> paramsMap) {
        String serverId = UserSession.getInstance().getServerId();
        String userId = UserInfoHelper.getUserId();
        paramsMap.put("appId", GameSdkManager.appId);
        paramsMap.put("userId", userId);
        paramsMap.put("serverId", serverId);
        paramsMap.put("lang", SdkContext.getAppLanguage());
        paramsMap.put("deviceId", DeviceIdentity.getInstance().getDeviceId());
        paramsMap.put("appUserId", SocialHelper.getAppUserId());
        paramsMap.put("platform", "android");
    }


    /**
     * 签名类
     */
    public static class ReportSigner {

        private String appId;

        private String timestamp;

        private String body;

        public ReportSigner() {
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setBody(String body) {
            this.body = body;
        }

        /**
         * Builds appid=<appId>&body=<body>&timestamp=<timestamp> in this fixed order, appends
         * clientKey with no separator, and returns Md5Utils.md5Hex of the result. For example,
         * appId a1, body b, timestamp 100 and key k hash the string
         * "appid=a1&body=b&timestamp=100k". An unset field is appended as the text null.
         */
        public String sign() throws Exception {
            StringBuilder sb = new StringBuilder();

            sb.append("appid=");
            sb.append(appId);


            sb.append("&body=");
            sb.append(body);

            //加入时间戳
            sb.append("&timestamp=");
            sb.append(timestamp);
            String signPlainText = sb.toString();

            String clientKey = GameSdkManager.clientKey;
            return Md5Utils.md5Hex(signPlainText + clientKey);
        }
    }
}
