package com.ixriza.sdk.base.syssettings.provider;

import android.content.Context;

import com.ixriza.sdk.base.syssettings.SupportSettings;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

import java.util.List;

/**
 * Answers "GetRTVoiceServerIds" with the servers where voice rooms are on (support settings;
 * null while no settings are loaded).
 */
public class RTVoiceServerIdsProvider implements Provider<List<String>> {

    @Override
    public Result<List<String>> provide(Context context, Request request) {
        SupportSettings settings = SupportSettingsManager.getInstance().getSupportSettings();
        Result<List<String>> result = new Result<>();
        result.setValue(settings == null ? null : settings.getRtvoiceServerIds());
        return result;
    }

    @Override
    public String getKey() {
        return "GetRTVoiceServerIds";
    }
}
