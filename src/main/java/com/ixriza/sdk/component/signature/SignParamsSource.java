/*
 * Supplies the common request parameters and their signature to the HTTP layer through
 * ParamsProvider. getCommonParams builds a fresh map on every call, so the timestamp is current
 * for each request. signParams delegates to SignatureUtil and returns null instead of throwing
 * when signing fails.
 */
package com.ixriza.sdk.component.signature;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.gamecore.Language;
import com.ixriza.sdk.http.HttpGlobals;
import com.ixriza.sdk.http.config.ParamsProvider;
import com.ixriza.sdk.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class SignParamsSource implements ParamsProvider {

    @Override
    public Map<String, Object> getCommonParams() {
        return buildParams();
    }

    @Override
    public String signParams(Map<String, Object> params) {
        String signStr = null;
        try {
            signStr = SignatureUtil.sign(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signStr;
    }

    private Map<String, Object> buildParams(){
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", "1.0");
        params.put("appid", GameSdkManager.appId);
        // Concatenating with an empty string stores the timestamp as a String, not a number.
        params.put("timestamp", "" + TimeUtils.getUnixTimestamp());
        params.put("securemode", "MD5");
        // Requires HttpGlobals to hold a context before the first call.
        params.put("packagename", HttpGlobals.getContext().getPackageName());
        // Falls back to English when GameSdkManager has no language set.
        params.put("lang", GameSdkManager.language == null ? Language.ENGLISH.getLang() : GameSdkManager.language.getLang());

        return params;
    }
}
