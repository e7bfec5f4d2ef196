/*
 * Listens on the default EventBus for GameCoreEvent and saves the server and game user ids into
 * UserSession. It then reports the online event and sets the Adjust push token.
 */
package com.ixriza.sdk.data;

import com.ixriza.sdk.base.util.Logger;
import com.ixriza.sdk.data.analytics.AdjustTracker;
import com.ixriza.sdk.data.base.UserSession;
import com.ixriza.sdk.gamecore.event.GameCoreEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收游戏上线事件并保存上线信息
 */
public class ServerInfoReceiver {

    ServerInfoReceiver() {
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the Android main thread, whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameCoreEvent event) {
        String gameUserId = event.getGameUserId();
        String serverId = event.getServerId();
        String serverVersion = event.getServerVersion();
        Logger.debug("IxriZaData->EventBusReceiver: 保存上线信息: ServerId:" + serverId + ", GameUserId:" + gameUserId);
        UserSession.getInstance().setServerId(serverId);
        UserSession.getInstance().setGameUserId(gameUserId);
        DataTracker.getInstance().reportOnlineInfo(gameUserId, serverId, serverVersion);
        AdjustTracker.setPushToken();//初始化PushToken
    }
}
