// Stand-in for the Kochava Android tracker 3.x (not served on Maven Central): keeps what it is given.
package com.kochava.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReferralReceiver extends BroadcastReceiver {
    static String referrer;

    @Override
    public void onReceive(Context context, Intent intent) {
        referrer = intent == null ? null : intent.getStringExtra("referrer");
    }
}
