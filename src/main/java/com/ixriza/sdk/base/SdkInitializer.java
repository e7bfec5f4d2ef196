/*
 * Starts and tears down the SDK's core services through static calls. initSdk runs a fixed
 * sequence: it sets the activity stack's task id, loads the device identity, refreshes the
 * advertising id and checks support settings. It then registers the CoreModule provider group with
 * the Dispatcher and creates an AppEventSubscriber. releaseSdk finishes all stacked activities and
 * clears five provider helpers, but only while a current activity exists.
 */
package com.ixriza.sdk.base;

import android.app.Activity;

import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.provider.AuthIdProvider;
import com.ixriza.sdk.base.provider.DataReporter;
import com.ixriza.sdk.base.provider.DeviceIdProvider;
import com.ixriza.sdk.base.provider.PushTokenHelper;
import com.ixriza.sdk.base.provider.SocialHelper;
import com.ixriza.sdk.base.provider.StringCache;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.base.receiver.AppEventSubscriber;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.component.app.ActivityStack;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.ProviderGroup;

public class SdkInitializer {
  public static void initSdk(Activity currActivity) {
    ActivityStack.getInstance().setTaskId(9999);
    DeviceIdentity.getInstance().load();
    // Fully qualified because the imported DataReporter is the different class from the provider
    // package.
    com.ixriza.sdk.base.device.DataReporter.getInstance().refreshAdvertisingId();
    SupportSettingsManager.getInstance().checkSettingsUpdate();
    registerCoreModules();
    // The new subscriber is not stored anywhere.
    new AppEventSubscriber();
  }

  private static void registerCoreModules() {
    // The group is filled before register is called, so the Dispatcher receives both providers at
    // once.
    ProviderGroup providerGroup = new ProviderGroup("CoreModule");
    providerGroup.addProvider(new DeviceIdProvider());
    providerGroup.addProvider(new AuthIdProvider());
    Dispatcher.getInstance().register(providerGroup);
  }

  public static void releaseSdk() {
    // With no current activity, nothing is finished or cleared.
    if (SdkContext.getCurrentActivity() != null) {
      ActivityStack.getInstance().finishAll();
      StringCache.clear();
      DataReporter.clear();
      SocialHelper.clear();
      UserInfoHelper.clear();
      PushTokenHelper.clear();
    }
  }
}
