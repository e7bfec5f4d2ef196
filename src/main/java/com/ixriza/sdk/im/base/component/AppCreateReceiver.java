package com.ixriza.sdk.im.base.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.im.base.GameEventHandler;

/**
 * Reacts to the app-create broadcast by touching the game event handler.
 */

public class AppCreateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ixriza.app.create".equals(intent.getAction())) {
            // The returned instance is discarded; the call only makes getInstance() run when the
            // broadcast arrives.
            GameEventHandler.getInstance();
        }
    }
}
