/*
 * Exposes the core's right-to-left check as a no-argument function, read again on every call.
 */
package com.ixriza.sdk.user.ui

import com.ixriza.sdk.core.IxriZaCore

object IsRtlProvider: () -> Boolean {

    override fun invoke(): Boolean {
        return IxriZaCore.isRTL()
    }
}
