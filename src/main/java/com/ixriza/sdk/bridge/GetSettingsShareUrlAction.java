/*
 * Provider keyed "GetSettingsShareUrl" that returns the share URL from ConfigManager's current
 * settings, wrapped in a new Result.
 */
package com.ixriza.sdk.bridge;

import android.content.Context;

import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.config.model.ConfigResponse;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

public class GetSettingsShareUrlAction implements Provider<String> {

    @Override
    public Result<String> provide(final Context context, Request request) {
        ConfigResponse.Settings settings = ConfigManager.getSettings();
        final Result<String> result = new Result<>();
        // When getSettings returns null, the value falls back to an empty string instead of
        // getShareUrl being called on null.
        result.setValue(settings == null? "" : settings.getShareUrl());
        return result;
    }

    @Override
    public String getKey() {
        return "GetSettingsShareUrl";
    }
}
