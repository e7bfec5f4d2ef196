package com.ixriza.sdk.component.util.keyboard

import android.graphics.Rect
import android.view.View

/** Told the window's visible area whenever the soft keyboard's height changes. */
interface KeyboardStateChangeHandler {
    fun onKeyboardStateChanged(rootView: View, visibleRect: Rect)
}
