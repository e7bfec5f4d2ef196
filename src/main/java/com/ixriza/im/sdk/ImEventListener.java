/*
 * Registers itself on the default EventBus when constructed and maps three event types to IM
 * actions. A NamedValue resets the chat cache, emoticons and falling effects. A ReservedEvent
 * shows a pending toast, and a PlaceholderEvent cancels it.
 */
package com.ixriza.im.sdk;

import com.ixriza.im.sdk.chat.falling.FallingEffectManager;
import com.ixriza.im.sdk.emoticon.EmoticonManager;
import com.ixriza.im.ui.ToastUtil;
import com.ixriza.sdk.component.event.NamedValue;
import com.ixriza.sdk.component.event.PlaceholderEvent;
import com.ixriza.sdk.component.event.ReservedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ImEventListener {

    public ImEventListener() {
        EventBus.getDefault().register(this);
    }

    /**
     * With no threadMode given, EventBus runs these handlers on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(NamedValue event) {
        ImChatManager.getInstance().getChatStore().clear();
        EmoticonManager.getInstance().init();
        FallingEffectManager.getInstance().loadEffects();
    }

    @Subscribe
    public void onEvent(ReservedEvent event) {
        ToastUtil.showPendingMessage();
    }

    @Subscribe
    public void onEvent(PlaceholderEvent event) {
        ToastUtil.cancelToast();
    }
}
