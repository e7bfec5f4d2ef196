/*
 * Keeps the cached support settings in step with the server in two steps. checkSettingsUpdate
 * sends the cached update time; only when the reply's isSettingsUpdate equals "1" does
 * fetchSupportSettings download the full settings. That body is stored raw through
 * SysSettingsCache. Every read goes back to the cache and parses the stored string again. Both
 * requests go through RequestExecutor.subscribeWithRetry with the same Switch and RetryConfig
 * options.
 */
package com.ixriza.sdk.base.syssettings;

import com.ixriza.sdk.http.HttpResponse;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.option.RetryConfig;
import com.ixriza.sdk.http.option.Switch;
import com.ixriza.sdk.http.observer.ResultSubscriber;
import com.ixriza.sdk.base.request.RequestParams;
import com.ixriza.sdk.base.syssettings.http.SysSettingsApiFactory;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportSettingsManager {

    /**
     * Holder class: the instance is created on the first getInstance call, guarded by JVM class
     * initialization.
     */
    private static class ManagerHolder {
        private static SupportSettingsManager instance = new SupportSettingsManager();
    }

    public static SupportSettingsManager getInstance() {
        return ManagerHolder.instance;
    }

    private SupportSettingsManager() {
    }

    public void saveSettingsString(String settingsString) {
        SysSettingsCache.getInstance().saveSettings(settingsString);
    }

    public SupportSettings getSupportSettings() {
        return SysSettingsCache.getInstance().getSupportSettings();
    }

    /**
     * Identical to getSupportSettings; each call parses the cache anew.
     */
    public SupportSettings getCurrentSettings() {
        return getSupportSettings();
    }

    public String getSettingsString() {
        return SysSettingsCache.getInstance().loadSettings();
    }

    public void checkSettingsUpdate() {
        Map<String, Object> params = new HashMap<>();
        SupportSettings settings = getSupportSettings();
        // No cache gives "", a cached object without a time gives "null", and a time of 42 gives
        // "42".
        String settingsUpdateTime = settings != null ? (settings.getSettingsUpdateTime() + "") : "";
        params.put("settingsUpdateTime", settingsUpdateTime);
        Observable<HttpResponse> observable = SysSettingsApiFactory.create().getSupportConfig(RequestParams.buildParams(params));
        Switch switchConfig = new Switch(false);
        RetryConfig config = new RetryConfig(true);
        RequestExecutor.getInstance().subscribeWithRetry(observable, config, new ResultSubscriber(switchConfig){

            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing key or non-JSON body throws JSONException, which is caught and
                    // printed, so no fetch happens; any value other than "1" also skips the fetch.
                    boolean shouldUpdate = jsonObject.getString("isSettingsUpdate").equals("1");
                    if (shouldUpdate) {
                        fetchSupportSettings();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void fetchSupportSettings() {
        Map<String, Object> params = new HashMap<>();
        // Sends an empty parameter map, with no update time, unlike the check request.
        Observable<HttpResponse> observable = SysSettingsApiFactory.create().getSupportSettings(RequestParams.buildParams(params));
        Switch switchConfig = new Switch(false);
        RetryConfig config = new RetryConfig(true);
        RequestExecutor.getInstance().subscribeWithRetry(observable, config, new ResultSubscriber(switchConfig){

            @Override
            public void onSuccess(String body) {
                // The body is saved without parsing; bad JSON only shows up in a later
                // getSupportSettings call, which then clears it.
                saveSettingsString(body);
            }

        });
    }
}
