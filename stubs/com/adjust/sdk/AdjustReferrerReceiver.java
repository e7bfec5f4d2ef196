// Stand-in for the Adjust Android SDK 4.x (not served on Maven Central): keeps what it is given.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AdjustReferrerReceiver extends BroadcastReceiver {
    static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent == null ? null : intent.getStringExtra("referrer");
    }
}
