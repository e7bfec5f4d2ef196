/*
 * Helpers for moving between fragments and handling the back button. Popping or removing a
 * fragment goes through its parent fragment manager, and any exception is printed instead of
 * thrown. showFragment builds a new instance of the given class, puts it in place of the
 * activity's root content and adds that change to the back stack. The back-press helpers wrap a
 * lambda that returns true once it has handled the press.
 */
package com.ixriza.sdk.component.util

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.fragment.app.FragmentActivity

object FragmentUtil {
    fun Fragment.popBack() {
        try {
            parentFragmentManager.popBackStack()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Without a distinct JVM name, this would have the same JVM signature, popBack(Fragment), as
     * the extension above it.
     */
    @JvmName("popBackOf")
    fun popBack(fragment: Fragment) = fragment.popBack()

    fun Fragment.remove() {
        try {
            parentFragmentManager
                .beginTransaction()
                .remove(this)
                .commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun <T : Fragment> FragmentActivity.showFragment(
        cls : Class<T>,
        tag: String = ""
    ){
        // cls.newInstance() needs a public no-arg constructor, and this call is not wrapped in
        // try, so a failure reaches the caller.
        supportFragmentManager
            .beginTransaction()
            .replace(
                android.R.id.content,
                cls.newInstance()
            )
            .addToBackStack(tag)
            .commit()
    }

    fun <T : Fragment> FragmentActivity.showFragment(
        cls : Class<T>,
        tag: String = "",
        bundle: Bundle
    ){
        supportFragmentManager
            .beginTransaction()
            .replace(
                android.R.id.content,
                cls.newInstance().apply {
                    // The arguments are set before the commit, so the fragment has them when it is
                    // created.
                    arguments = bundle
                }
            )
            .addToBackStack(tag)
            .commit()
    }


    fun ComponentActivity.addOnBackPressed(onBackPressed: () -> Boolean): OnBackPressedCallback {
        val callback = backPressedCallback(this, onBackPressed)
        // There is no lifecycle owner, so the callback stays registered until the caller removes
        // the returned callback.
        onBackPressedDispatcher.addCallback(callback)
        return callback
    }

    fun ComponentActivity.addOnBackPressed(
        owner: LifecycleOwner,
        onBackPressed: () -> Boolean,
    ): OnBackPressedCallback {
        val callback = backPressedCallback(this, onBackPressed)
        // The dispatcher removes this callback on its own when the owner is destroyed.
        onBackPressedDispatcher.addCallback(owner, callback)
        return callback
    }

    private fun backPressedCallback(activity: ComponentActivity, onBackPressed: () -> Boolean): OnBackPressedCallback {
        return object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // When the lambda returns false, the callback disables itself so the re-dispatched
                // press goes to the next handler or the default. Without this it would call itself
                // again. It then re-enables so that later presses reach the lambda.
                if(!onBackPressed()){
                    //交给window去处理
                    isEnabled = false
                    activity.onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        }
    }
}
