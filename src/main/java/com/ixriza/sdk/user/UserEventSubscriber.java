/*
 * Listens on the default EventBus for FlagEvent; when the flag is true and the current account is
 * missing or has no Google id, it reconnects Google and marks the SDK as initialised.
 */
package com.ixriza.sdk.user;

import android.text.TextUtils;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.account.AccountInfo;
import com.ixriza.sdk.user.base.event.FlagEvent;
import com.ixriza.sdk.user.google.GoogleApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserEventSubscriber {

    public UserEventSubscriber() {
        // Creating an instance is enough to subscribe it, and this class has no unregister call.
        EventBus.getDefault().register(this); //注册
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagEvent event) {
        if (event.getFlag()) {
            AccountInfo account = AccountManager.getInstance().getCurrentAccount();
            if (account == null || TextUtils.isEmpty(account.getGoogleId())) {
                GoogleApi.getInstance().reconnect();
                SdkContext.setInitialized(true);
            }
        }
    }
}
