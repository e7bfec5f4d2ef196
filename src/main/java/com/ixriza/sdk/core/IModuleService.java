package com.ixriza.sdk.core;

import android.app.Activity;

import com.ixriza.sdk.core.config.SDKConfig;

/**
 * A module the SDK starts by its route path (RouterManager) during prepare or initThirdParty.
 */
public interface IModuleService {
    void initModule(Activity activity, SDKConfig config);
}
