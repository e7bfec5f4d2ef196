/*
 * Watches display changes and keeps a fragment's stored rotation current, notifying the fragment
 * only when the rotation differs.
 */
package com.ixriza.sdk.user.ui

import android.hardware.display.DisplayManager
import com.ixriza.sdk.component.util.DeviceUtil

class DisplayChangeListener(private val fragment: BaseUCFragment) :
    DisplayManager.DisplayListener {

    override fun onDisplayAdded(displayId: Int) {
    }

    override fun onDisplayChanged(displayId: Int) {
        // Posting defers the check to the view's queue; with no view, nothing runs.
        fragment.view?.post {
            updateDisplayOrientation(fragment)
        }
    }

    override fun onDisplayRemoved(displayId: Int) {
    }

    companion object {

        fun updateDisplayOrientation(fragment: BaseUCFragment) {
            fragment.context?.let {
                val newRotation = DeviceUtil.getScreenRotation(it)
                val rotation = fragment.displayOrientation
                // A null stored value counts as a change, so the first check records the rotation
                // and notifies.
                if (rotation == null || rotation != newRotation) {
                    fragment.displayOrientation = newRotation
                    fragment.onDisplayOrientationChanged()
                }
            }
        }
    }
}
