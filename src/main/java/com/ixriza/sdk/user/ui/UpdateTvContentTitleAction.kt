/*
 * Wraps the fragment's content-title update as a no-argument function that can be passed around
 * and run later.
 */
package com.ixriza.sdk.user.ui

class UpdateTvContentTitleAction(private val fragment: BaseUCFragment) : () -> Unit {

    override fun invoke() {
        fragment.updateTvContentTitle()
    }
}
