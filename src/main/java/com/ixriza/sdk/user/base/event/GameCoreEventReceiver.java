/*
 * Registers itself on the default EventBus when constructed. On the main thread, it copies each
 * GameCoreEvent's server id and VIP level, stored in its String.valueOf form, into UserCache.
 */
package com.ixriza.sdk.user.base.event;

import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.user.base.UserCache;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameCoreEventReceiver {

    public GameCoreEventReceiver() {
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameCoreEvent event) {
        UserCache.getInstance().setGameServerId(event.getServerId());
        UserCache.getInstance().setGameVipLevel(String.valueOf(event.getVipLevel()));
    }
}
