package com.ixriza.sdk.longlink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.ixriza.sdk.core.util.NetWorkUtil

/**
 * When the network comes back, asks the long link to reconnect.
 */
internal class NetworkChangeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (NetWorkUtil.isConnected()) {
            LongLinkManager.instance.attemptReconnect()
        }
    }
}
