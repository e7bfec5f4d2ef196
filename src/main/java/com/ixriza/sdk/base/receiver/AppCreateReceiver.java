/*
 * Runs font initialization through FontInitializer with the receiver's context on every broadcast
 * it gets, and ignores the intent.
 */
package com.ixriza.sdk.base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.base.util.FontInitializer;

public class AppCreateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        FontInitializer.initFont(context);
    }
}
