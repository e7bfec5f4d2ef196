/*
 * Opens one of two routes through RouteUtil from the given fragment's activity, picking the route
 * by the current orientation.
 */
package com.ixriza.sdk.user.ui

import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.isLandscape

/**
 * Opens one of two routes, chosen by orientation, from CloseSecurityPwdByMobileFragment or
 * ResetSecurityPwdByMobileFragment.
 */
internal class OpenRouteAction(private val fragment: BaseUCFragment) : () -> Unit {

    /**
     * requireActivity throws if the fragment is not attached when this is invoked.
     */
    override operator fun invoke() {
        fragment.run {
            val uri = if (isLandscape()) {
                StringFog.decrypt("")
            } else {
                StringFog.decrypt("")
            }
            RouteUtil.open(requireActivity(), uri)
        }
    }
}
