/*
 * Subscribes itself to the default EventBus when constructed and turns app events into push work.
 * A NamedValue event registers the token for the current user and arms re-registration. A later
 * PushPayload, which is posted when the token changes, repeats the registration. GameCoreEvent and
 * RequestRefreshEvent deliver any cached notification through PushCore.
 */
package com.ixriza.sdk.push;

import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.component.event.NamedValue;
import com.ixriza.sdk.gamecore.event.GameCoreEvent;
import com.ixriza.sdk.gamecore.event.RequestRefreshEvent;
import com.ixriza.sdk.push.entity.PushPayload;
import com.ixriza.sdk.push.helper.TokenRegistrar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PushEventHandler {

    /**
     * Never reset, so after the first NamedValue every later PushPayload triggers another
     * registration.
     */
    private boolean pendingRegister = false;

    PushEventHandler() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(NamedValue namedValue) {
        pendingRegister = true;
        registerToken();
    }

    @Subscribe
    public void onEvent(PushPayload pushPayload) {
        if(pendingRegister) {
            registerToken();
        }
    }

    @Subscribe
    public void onEvent(GameCoreEvent event) {
        PushCore.getInstance().handlePushMessage();
    }

    @Subscribe
    public void onEvent(RequestRefreshEvent event) {
        PushCore.getInstance().handlePushMessage();
    }


    private void registerToken() {
        TokenRegistrar.registerToken(UserInfoHelper.getUserId());
    }
}
