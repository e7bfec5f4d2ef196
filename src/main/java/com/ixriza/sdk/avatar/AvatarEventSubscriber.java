/*
 * Listens on the default EventBus and asks the AvatarStatusManager singleton to refresh in
 * response to two event types, handling both on the main thread.
 */
package com.ixriza.sdk.avatar;

import android.text.TextUtils;

import com.ixriza.sdk.avatar.main.AvatarStatusManager;
import com.ixriza.sdk.component.event.KeyValue;
import com.ixriza.sdk.component.event.NamedValue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AvatarEventSubscriber {

    /**
     * Registering in the constructor means that creating an instance is enough to start receiving
     * events.
     */
    AvatarEventSubscriber() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NamedValue event) {
        // A NamedValue triggers a refresh only when its value is non-empty.
        if (!TextUtils.isEmpty(event.getValue())) {
            AvatarStatusManager.getInstance().refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KeyValue event) {
        // The test is the reverse of the NamedValue handler: a KeyValue triggers a refresh only
        // when its value is null or empty.
        if (TextUtils.isEmpty(event.getValue())) {
            AvatarStatusManager.getInstance().refresh();
        }
    }
}
