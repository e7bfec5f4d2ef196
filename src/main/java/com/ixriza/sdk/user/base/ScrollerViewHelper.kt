package com.ixriza.sdk.user.base

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.EditText

/**
 * Keeps the focused input and the page's action button above the soft keyboard by scrolling the
 * page's scroll view, and scrolls back when the keyboard closes.
 */
class ScrollerViewHelper {

    companion object {
        private var buttonKeyboardTopMargin = 0

        @JvmStatic
        fun setButtonKeyboardTopMargin(margin: Int) {
            buttonKeyboardTopMargin = margin
        }

        /**
         * How far the root must scroll so that target (plus the button margin) sits above the
         * keyboard; 0 when it already does, null without a root or target.
         */
        @JvmStatic
        fun computeOpenedKeyboardScrollY(activity: Activity, root: View?, target: View?): Int? {
            if (root == null || target == null) {
                return null
            }
            val visible = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(visible)
            val location = IntArray(2)
            target.getLocationInWindow(location)
            val bottom = location[1] + target.height + buttonKeyboardTopMargin + root.scrollY
            return if (bottom > visible.bottom) bottom - visible.bottom else 0
        }
    }

    private var scrollView: View? = null
    private var activity: Activity? = null
    private var lastEditText: EditText? = null
    private var lastVisibleViewOpenedKeyboard: View? = null
    private var keyboardVisible = false

    fun setScrollView(view: View?) {
        scrollView = view
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setLastEditText(editText: EditText?) {
        lastEditText = editText
    }

    fun setLastVisibleViewOpenedKeyboard(view: View?) {
        lastVisibleViewOpenedKeyboard = view
    }

    /** An input gained or lost focus: with the keyboard open, scroll for the new input. */
    fun focusChanged(view: View, hasFocus: Boolean, onScrolled: () -> Unit) {
        if (hasFocus && keyboardVisible) {
            scrollFor(view)
        }
        onScrolled()
    }

    fun keyboardVisibleChanged(visible: Boolean, onScrolled: () -> Unit) {
        keyboardVisible = visible
        if (visible) {
            scrollFor(lastVisibleViewOpenedKeyboard ?: activity?.currentFocus)
        } else {
            scrollView?.scrollTo(0, 0)
        }
        onScrolled()
    }

    private fun scrollFor(target: View?) {
        val activity = activity ?: return
        val scroll = scrollView ?: return
        val offset = computeOpenedKeyboardScrollY(activity, scroll, target) ?: return
        if (offset > 0) {
            scroll.scrollTo(0, offset)
        }
    }
}
