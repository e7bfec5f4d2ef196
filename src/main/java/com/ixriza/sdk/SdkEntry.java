/*
 * Starts the SDK in two phases. initApplication keeps the application context and the app version.
 * init then brings up the core, user, data and tracking modules in order, registers the providers
 * and the event subscriber through SdkFacade, and installs the social web launcher as the only
 * social module.
 */
package com.ixriza.sdk;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.base.SdkFlags;
import com.ixriza.sdk.base.SdkInitializer;
import com.ixriza.sdk.base.navigation.AppVersionStore;
import com.ixriza.sdk.data.DataModule;
import com.ixriza.sdk.data.base.config.TrackerConfig;
import com.ixriza.sdk.social.web.SocialWebLauncher;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.user.UserFacade;

public class SdkEntry {

    public static void init(Activity activity) {
        SdkInitializer.initSdk(activity);
        UserFacade.initialize(activity);
        DataModule.start(activity);
        DataModule.startTracking(activity, TrackerConfig.fromManifest(activity));
        // This creates the EventBus subscriber; events posted before this call are not handled by
        // it.
        SdkFacade.initModules();
        SdkFacade.registerSocialModules(SocialWebLauncher.getInstance());
    }

    public static void setDebugMode(boolean isDebug) {
        SdkFlags.enabled = isDebug;
    }

    public static void initApplication(Context context, String appVersion) {
        // The application context is kept rather than the passed one, so the static field holds no
        // activity.
        GameSdkManager.context = context.getApplicationContext();
        AppVersionStore.getInstance().setVersion(appVersion);
    }
}
