@file:JvmName("FragmentUtilKt")

package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment

// Helpers for the account-center screens. Kotlin callers use both the extension form
// (fragment.closeInput()) and the plain form (closeInput(fragment)), so each comes twice.

val Fragment.isLandscape: Boolean
    get() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

@JvmName("isLandscapeFragment")
fun Fragment.isLandscape(): Boolean = isLandscape

@JvmName("isLandscapeOf")
fun isLandscape(fragment: Fragment): Boolean = fragment.isLandscape

@JvmName("isLandscapeActivity")
fun isLandscape(activity: Activity): Boolean =
    activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/** Hides the soft keyboard of the fragment's window. */
fun Fragment.closeInput() {
    val activity = activity ?: return
    val focus = activity.currentFocus ?: view ?: return
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(focus.windowToken, 0)
}

@JvmName("closeInputOf")
fun closeInput(fragment: Fragment) = fragment.closeInput()

/** Focuses the edit text and shows the soft keyboard for it. */
fun Fragment.openInput(editText: EditText?) {
    val target = editText ?: return
    target.requestFocus()
    val imm = target.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT)
}

@JvmName("openInputOf")
fun openInput(fragment: Fragment, editText: EditText?) = fragment.openInput(editText)

/**
 * Runs action on the main thread after delay, unless the fragment has lost its view by then.
 * With a helper the task is remembered so removeCallbacks(helper) can drop it.
 */
fun Fragment.postDelayed(delay: Long, action: () -> Unit, helper: RunnableTaskHelper? = null): Runnable {
    val guarded = { if (isAdded && view != null) action() }
    return (helper ?: RunnableTaskHelper()).post(delay, guarded)
}

@JvmName("postDelayedOf")
fun postDelayed(fragment: Fragment, delay: Long, action: () -> Unit): Runnable =
    fragment.postDelayed(delay, action, null)

@JvmName("postDelayedOf")
fun postDelayed(fragment: Fragment, delay: Long, action: () -> Unit, helper: RunnableTaskHelper?): Runnable =
    fragment.postDelayed(delay, action, helper)

fun Fragment.removeCallbacks(helper: RunnableTaskHelper) = helper.removeAll()

@JvmName("removeCallbacksOf")
fun removeCallbacks(fragment: Fragment, helper: RunnableTaskHelper) = fragment.removeCallbacks(helper)

fun removeCallback(fragment: Fragment, helper: RunnableTaskHelper, runnable: Runnable) = helper.remove(runnable)

/**
 * Closes the screen: pops it from its fragment manager's back stack, or finishes the host
 * activity when it is the only page.
 */
fun Fragment.finish() {
    if (!isAdded) {
        return
    }
    val manager = parentFragmentManager
    if (manager.backStackEntryCount > 0) {
        manager.popBackStack()
    } else {
        manager.beginTransaction().remove(this).commitAllowingStateLoss()
        if (parentFragment == null) {
            activity?.finish()
        }
    }
}

@JvmName("finishOf")
fun finish(fragment: Fragment) = fragment.finish()

fun Fragment.getStringById(id: Int): String = requireContext().getString(id)

@JvmName("getStringByIdOf")
fun getStringById(fragment: Fragment, id: Int): String = fragment.getStringById(id)

fun Fragment.hide() {
    if (isAdded) {
        parentFragmentManager.beginTransaction().hide(this).commitAllowingStateLoss()
    }
}

/** Shows again the page kept under tag in the same fragment manager. */
fun Fragment.showPreviousFromBackStack(tag: String) {
    if (!isAdded) {
        return
    }
    val previous = parentFragmentManager.findFragmentByTag(tag) ?: return
    parentFragmentManager.beginTransaction().show(previous).commitAllowingStateLoss()
}

@Suppress("DEPRECATION")
fun hideNavigation(fragment: Fragment) {
    val decor = fragment.activity?.window?.decorView ?: return
    decor.systemUiVisibility = decor.systemUiVisibility or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
}

@Suppress("DEPRECATION")
fun fullScreen(fragment: Fragment) {
    fragment.activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
}

/** Asks the system to offer saving the typed account and password. */
fun showSaveAutofillDialog(fragment: Fragment) {
    autofillManager(fragment.activity)?.commit()
}

fun cancelSaveAutofillDialog(fragment: Fragment) {
    autofillManager(fragment.activity)?.cancel()
}

private fun autofillManager(activity: Activity?): AutofillManager? {
    if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        return null
    }
    return activity.getSystemService(AutofillManager::class.java)
}
