/*
 * Keeps a focused EditText above the soft keyboard by scrolling a root view. observe first checks
 * orientation against mode and stores an optional handler. doObserve then saves the window's
 * soft-input mode, forces SOFT_INPUT_ADJUST_NOTHING, and sends each KeyboardMonitorWindow height
 * change to a handler as the visible rect. When the root view detaches, the listener is removed
 * and the saved mode is restored. The handler, the monitor window and the saved mode are
 * per-instance, so each observe call overwrites them.
 */
package com.ixriza.sdk.component.util.keyboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.ixriza.sdk.component.util.ScreenUtil

class KeyboardObserver {
    private var keyboardStateChangeHandler: KeyboardStateChangeHandler? = null
    private var monitorWindow: KeyboardMonitorWindow? = null
    /**
     * This starting value is replaced in doObserve with the window's real mode before monitoring
     * starts.
     */
    private var originSoftInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
    private val defaultKeyboardStateChangeHandler by lazy {
        DefaultKeyboardStateChangeHandler()
    }

    /**
     * Because the default mode is 2, the observer acts in landscape only unless the caller passes
     * another mode.
     */
    fun observe(fragment: Fragment, rootView: View, keyboardStateChangeHandler: KeyboardStateChangeHandler? = null, mode: Int = 2) {
        val context = rootView.context
        if (!checkMode(context, mode)) return

        // A null handler is stored too, which clears any earlier custom handler so the default one
        // is used.
        this.keyboardStateChangeHandler = keyboardStateChangeHandler
        // A fragment with no activity is not observed, although its handler was already stored.
        fragment.activity?.let {
            doObserve(it, rootView)
        }
    }

    fun observe(host: Activity, rootView: View, keyboardStateChangeHandler: KeyboardStateChangeHandler? = null, mode: Int = 2) {
        val context = rootView.context
        if (!checkMode(context, mode)) return

        this.keyboardStateChangeHandler = keyboardStateChangeHandler
        doObserve(host, rootView)
    }

    // mode 1 only applies in portrait, mode 2 only in landscape
    private fun checkMode(context: Context, mode: Int): Boolean {
        if (mode == 1 && ScreenUtil.isLandscape(context)) {
            return false
        }
        if (mode == 2 && !ScreenUtil.isLandscape(context)) {
            return false
        }
        // Any mode other than 1 or 2 passes, for example 0, so observation happens in both
        // orientations.
        return true
    }


    private fun doObserve(activity: Activity, rootView: View) {
        rootView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) { //界面销毁时移除监听器
                monitorWindow?.removeListener()
                activity.window.setSoftInputMode(originSoftInputMode)
            }
        })

        // The mode must be saved before the next line overwrites it, or the detach listener would
        // restore ADJUST_NOTHING.
        originSoftInputMode = activity.window.attributes.softInputMode
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        monitorWindow = KeyboardMonitorWindow(activity).apply {
            setHeightListener(object : KeyboardMonitorWindow.HeightListener
            {

                override fun onHeightChanged(
                    height: Int,
                    rect: Rect,
                    visible: Boolean
                ) {
                    // The height and visible flag are ignored. When no custom handler was given,
                    // the default one gets the rect.
                    keyboardStateChangeHandler?.onKeyboardStateChanged(rootView, rect)
                        ?: run {
                            defaultKeyboardStateChangeHandler.onKeyboardStateChanged(rootView, rect)
                        }
                }
            })
        }
    }

    class DefaultKeyboardStateChangeHandler : KeyboardStateChangeHandler {
        /**
         * -1 means no baseline yet. The first non-negative visible bottom becomes the baseline
         * that later reports are compared with.
         */
        private var visibleBottom = -1

        override fun onKeyboardStateChanged(rootView: View, visibleRect: Rect) {
            val visibleBottomNow = visibleRect.bottom
            if (visibleBottomNow < 0) return
            if (visibleBottom == -1) {
                visibleBottom = visibleBottomNow
            }
            // findFocus can return null. Then the is-check fails and nothing scrolls.
            rootView.findFocus().let { focus ->
                if (focus is EditText) {
                    val offset = IntArray(2)
                    focus.getLocationOnScreen(offset)
                    val focusBottom = offset[1] + focus.height
                    "$focus Y:${offset[1]} + ${focus.height} = $focusBottom"
                    visibleRect.toShortString()
                    // Example: the focused field ends at 1500 and the visible bottom is 1200, so
                    // dis is 300. scrollY goes from 0 to 300, or from 100 to 400.
                    if (focusBottom > visibleBottomNow) {
                        val dis = focusBottom - visibleBottomNow
                        if (rootView.scrollY != 0) {
                            rootView.scrollY += dis
                        } else {
                            rootView.scrollY = dis
                        }
                    } else {
                        // When the bottom is back at its baseline, the scroll resets to 0.
                        // Otherwise the gap is given back: with scrollY 300, visible bottom 1200
                        // and field bottom 900, scrollY becomes 0.
                        if (visibleBottom == visibleBottomNow) {
                            rootView.scrollY = 0
                        } else {
                            if (rootView.scrollY != 0) {
                                rootView.scrollY -= visibleBottomNow - focusBottom
                            }
                        }
                    }
                }
            }
        }
    }
}
