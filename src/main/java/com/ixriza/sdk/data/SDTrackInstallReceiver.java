/*
 * Forwards each install-referrer broadcast to Kochava's ReferralReceiver and then to Adjust's
 * AdjustReferrerReceiver, creating new receiver instances for every broadcast.
 */
package com.ixriza.sdk.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;
import com.kochava.base.ReferralReceiver;

public class SDTrackInstallReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        new ReferralReceiver().onReceive(context, intent);//kochava
        new AdjustReferrerReceiver().onReceive(context, intent);
    }
}
