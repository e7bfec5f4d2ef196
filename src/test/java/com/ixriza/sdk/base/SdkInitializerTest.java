/*
 * Exercises SdkInitializer and the lookups it sets up. initSdk sets ActivityStack's task id and
 * makes a CoreModule GetDeviceId lookup answer with DeviceIdentity's id. With an empty settings
 * cache, it also fetches support settings from StandInServer in the background, which the test
 * polls for. The other tests check that UserInfoHelper caches the user id from a registered
 * UserModule provider, and that an unreadable settings cache is discarded.
 */
package com.ixriza.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.base.syssettings.SupportSettings;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.base.syssettings.SysSettingsCache;
import com.ixriza.sdk.component.app.ActivityStack;
import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.ProviderGroup;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    @Test
    public void initOpensTheScreenGateRegistersCoreLookupsAndSyncsSupportSettings() throws Exception {
        StandInServer.start();
        // An empty cached string makes initSdk treat the settings as stale and fetch them.
        SupportSettingsManager.getInstance().saveSettingsString("");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        SdkInitializer.initSdk(activity);

        assertFalse(ActivityStack.getInstance().isTaskIdUnset());
        // Dispatcher finds the provider by module name and key.
        Result result = Dispatcher.getInstance().dispatch(activity, new Request("CoreModule", "GetDeviceId"));
        String deviceId = (String) result.getValue();
        assertNotNull(deviceId);
        assertEquals(DeviceIdentity.getInstance().getDeviceId(), deviceId);

        // The server says the (empty) cache is stale, so the settings are fetched and kept.
        SupportSettings settings = null;
        // Up to 100 rounds of 50 ms (about 5 s), because the fetch is asynchronous and its reply
        // is delivered when the main looper idles.
        for (int i = 0; i < 100 && settings == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            settings = SupportSettingsManager.getInstance().getSupportSettings();
            if (settings == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(settings);
        assertEquals("https://support.gamesdk.example/h5/index.html", settings.getSupportH5Url());
        // The update time is kept with the settings, so later starts can compare it with the
        // server's.
        assertEquals(Long.valueOf(1700000000000L), SupportSettingsManager.getInstance().getCurrentSettings().getSettingsUpdateTime());
    }

    @Test
    public void userLookupsGoThroughTheRegisteredModuleAndAreCached() {
        // Starts without a cached user so the first lookup reaches the provider.
        UserInfoHelper.clear();
        ProviderGroup group = new ProviderGroup("UserModule");
        // An array so the anonymous provider can count its calls.
        final int[] calls = {0};
        group.addProvider(new Provider<String>() {
            @Override
            public Result<String> provide(android.content.Context context, Request request) {
                calls[0]++;
                Result<String> r = new Result<>();
                r.setValue("user-7");
                return r;
            }

            @Override
            public String getKey() {
                return "GetUserId";
            }
        });
        Dispatcher.getInstance().register(group);

        assertEquals("user-7", UserInfoHelper.getUserId());
        assertEquals("user-7", UserInfoHelper.getUserId());
        // The second getUserId came from the cache, so the provider ran only once.
        assertEquals(1, calls[0]);
        // No provider for the session id: an empty answer, not a crash.
        assertEquals("", UserInfoHelper.getSessionId());
        // Resets the cache and the UserModule registration before returning, so "user-7" stays
        // within this test.
        UserInfoHelper.clear();
        Dispatcher.getInstance().register(new ProviderGroup("UserModule"));
    }

    @Test
    public void unreadableCachedSettingsAreDropped() {
        // Puts text that isn't JSON straight into the cache.
        SysSettingsCache.getInstance().saveSettings("{not json");
        assertNull(SupportSettingsManager.getInstance().getSupportSettings());
        // Reading the bad cache drops it: no settings come back and the stored string is now
        // empty.
        assertEquals("", SupportSettingsManager.getInstance().getSettingsString());
    }
}
