package com.ixriza.sdk.user.base.util

import android.os.SystemClock

/**
 * Drops a second click on the same action within half a second.
 */
object ThrottlerFastClicksHelper {

    private const val INTERVAL_MS = 500L
    private val lastClicks = HashMap<String, Long>()

    @JvmStatic
    fun isEffectiveClick(key: String): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClicks[key]
        if (last != null && now - last < INTERVAL_MS) {
            return false
        }
        lastClicks[key] = now
        return true
    }
}
