/*
 * Each instance registers itself on the default EventBus when built. When a LanguageChangedEvent
 * is posted, it releases the SDK through SdkInitializer on the main thread.
 */
package com.ixriza.sdk.base.receiver;

import com.ixriza.sdk.base.SdkInitializer;
import com.ixriza.sdk.gamecore.event.LanguageChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppEventSubscriber {

    public AppEventSubscriber() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageChangedEvent event) {
        SdkInitializer.releaseSdk();
    }
}
