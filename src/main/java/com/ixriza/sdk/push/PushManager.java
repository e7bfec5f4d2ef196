/*
 * Public entry point that wires up the push module. init stores the service in PushCore, creates
 * the EventBus listener and registers a PushTokenProvider group with the Dispatcher; the other
 * methods forward to PushCore.
 */
package com.ixriza.sdk.push;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.dispatch.Dispatcher;
import com.ixriza.sdk.dispatch.ProviderGroup;
import com.ixriza.sdk.push.token.PushTokenProvider;

public class PushManager {

    public static void init(PushService pushService) {
        PushCore.getInstance().setService(pushService);
        registerEventListener();
        registerModule();
    }

    public static void sendTags(String... tags) {
        if(PushCore.getInstance().isEnabled()) {
            PushCore.getInstance().sendTags(tags);
        }
    }

    public static void handleIntent(Intent intent, Activity activity) {
        PushCore.getInstance().handleIntent(intent, activity);
    }

    private static void registerEventListener() {
        // Only its EventBus registration refers to this instance, and each init call adds one more
        // listener.
        new PushEventHandler();
    }

    private static void registerModule() {
        ProviderGroup group = new ProviderGroup("PushModule");
        group.addProvider(new PushTokenProvider());
        Dispatcher.getInstance().register(group);
    }

}
