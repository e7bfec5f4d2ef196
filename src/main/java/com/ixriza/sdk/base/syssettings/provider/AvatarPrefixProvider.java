package com.ixriza.sdk.base.syssettings.provider;

import android.content.Context;

import com.ixriza.sdk.base.syssettings.SupportSettings;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * Answers "GetSettingsAvatarPrefix" with the avatar address prefix of the support settings
 * (empty while no settings are loaded).
 */
public class AvatarPrefixProvider implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request request) {
        SupportSettings settings = SupportSettingsManager.getInstance().getSupportSettings();
        Result<String> result = new Result<>();
        result.setValue(settings == null ? "" : settings.getAvatarPrefix());
        return result;
    }

    @Override
    public String getKey() {
        return "GetSettingsAvatarPrefix";
    }
}
