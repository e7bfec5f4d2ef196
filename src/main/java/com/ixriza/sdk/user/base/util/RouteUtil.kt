package com.ixriza.sdk.user.base.util

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.launch.base.HostFragment
import com.ixriza.sdk.launch.base.RouterManager
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor

/**
 * Opens account-center pages by route name. A route names the Fragment class registered for it
 * in RouterManager; a route nobody registered opens nothing.
 */
object RouteUtil {

    private const val TAG = "RouteUtil"

    @JvmStatic
    fun open(activity: Activity, route: String) = open(activity, route, Bundle(), true)

    @JvmStatic
    fun open(activity: Activity, route: String, bundle: Bundle) = open(activity, route, bundle, true)

    /**
     * Shows the page over the activity's content (inside the activity's HostFragment when one is
     * shown); addToBackStack lets back return to the page below.
     */
    @JvmStatic
    fun open(activity: Activity, route: String, bundle: Bundle, addToBackStack: Boolean) {
        val host = activity as? FragmentActivity ?: return
        val page = create(route, bundle) ?: return
        // Account pages keep their inputs above the keyboard (landscape): watch the pages of this host.
        KeyboardMonitor.injectMonitor(host)
        val hostFragment = host.supportFragmentManager.fragments.firstOrNull { it is HostFragment && it.view != null }
        val manager = hostFragment?.childFragmentManager ?: host.supportFragmentManager
        val containerId = hostFragment?.requireView()?.id ?: android.R.id.content
        val transaction = manager.beginTransaction().add(containerId, page, route)
        if (addToBackStack) {
            transaction.addToBackStack(route)
        }
        transaction.commitAllowingStateLoss()
    }

    /**
     * Replaces what the fragment shows in containerId with the page for route; returns the page.
     */
    @JvmStatic
    fun replaceSubFragment(fragment: Fragment, route: String, containerId: Int, bundle: Bundle): Fragment? {
        val page = create(route, bundle) ?: return null
        fragment.childFragmentManager.beginTransaction()
            .replace(containerId, page, route)
            .commitAllowingStateLoss()
        return page
    }

    private fun create(route: String, bundle: Bundle): Fragment? {
        val target = RouterManager.getInstance().build(route).navigation()
        val cls = target as? Class<*>
        if (cls == null || !Fragment::class.java.isAssignableFrom(cls)) {
            Log.w(TAG, "no page registered for route \"$route\"")
            return null
        }
        val page = cls.getDeclaredConstructor().newInstance() as Fragment
        page.arguments = bundle
        return page
    }
}
