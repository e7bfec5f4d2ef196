package com.ixriza.sdk.user.base.keyboardmonitor

import android.view.View
import android.widget.EditText

/**
 * One input the keyboard monitor keeps in sight: the input, the view it scrolls, and the lowest
 * view that must stay above the keyboard.
 */
class ScrollInfo(val currentView: View, var scrollView: View, val lastVisibleViewOpenedKeyboard: View)

/** The inputs registered for scrolling, read by KeyboardMonitor when the keyboard height changes. */
internal val editScrolls: MutableList<ScrollInfo> = mutableListOf()

fun EditText.registerAutoScroll(scroll: View, lastVisible: View) {
    editScrolls.add(ScrollInfo(this, scroll, lastVisible))
}

fun EditText.unRegisterAutoScroll() {
    editScrolls.removeAll { it.currentView === this }
}

/** Scrolls this input's view back to the top when it leaves the window; returns the input. */
fun EditText.resetByDetach(): EditText? {
    editScrolls.firstOrNull { it.currentView === this }?.let {
        if (it.scrollView.scrollY != 0) {
            KeyboardMonitor.reset(it.scrollView)
        }
    }
    return this
}
