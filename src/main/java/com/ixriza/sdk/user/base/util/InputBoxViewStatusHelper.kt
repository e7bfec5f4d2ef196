/*
 * Watches one view tree for focus moves and hides the soft keyboard when focus leaves an EditText
 * for a view that is not one. Only the last registered listener is held, so each registration
 * first removes the earlier one.
 */
package com.ixriza.sdk.user.base.util

import android.content.Context
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

/**
 * Hides the soft keyboard when focus moves from an input box to anything else on the page.
 */
class InputBoxViewStatusHelper {

    private var listener: ViewTreeObserver.OnGlobalFocusChangeListener? = null

    fun registerGlobalFocusChange(view: View?) {
        val root = view ?: return
        removeGlobalFocusChange(root)
        // A null newFocus, which happens when focus is cleared, also counts as not an EditText. A
        // move between two EditTexts keeps the keyboard open.
        val focusListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, newFocus ->
            if (oldFocus is EditText && newFocus !is EditText) {
                val imm = root.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(oldFocus.windowToken, 0)
            }
        }
        listener = focusListener
        root.viewTreeObserver.addOnGlobalFocusChangeListener(focusListener)
    }

    fun removeGlobalFocusChange(view: View?) {
        val focusListener = listener ?: return
        view?.viewTreeObserver?.removeOnGlobalFocusChangeListener(focusListener)
        listener = null
    }
}
