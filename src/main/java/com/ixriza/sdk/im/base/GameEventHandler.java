/*
 * Subscribes to the default EventBus and reacts on the main thread. A language change clears
 * UserHelper's cached ids so they are fetched again, and each GameCoreEvent's value is kept for
 * later reads.
 */
package com.ixriza.sdk.im.base;

import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.gamecore.event.LanguageChangedEvent;
import com.ixriza.sdk.im.base.helper.UserHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameEventHandler {
    private String eventValue;

    public static GameEventHandler instance;

    public static GameEventHandler getInstance() {
        synchronized (GameEventHandler.class) {
            if (instance == null) {
                synchronized (GameEventHandler.class) {
                    // Construction registers the new object with EventBus.
                    instance = new GameEventHandler();
                }
            }
        }
        return instance;
    }

    public GameEventHandler() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LanguageChangedEvent event) {
        // The next getUserId or getSessionId call dispatches a new request.
        UserHelper.clearCache();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameCoreEvent event) {
        if (event != null) {
            eventValue = event.getValue();
        }
    }

    /**
     * Null until the first non-null GameCoreEvent arrives.
     */
    public String getEventValue() {
        return eventValue;
    }
}
