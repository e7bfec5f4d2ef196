package com.ixriza.sdk.user.ui

import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.isLandscape

internal class OpenRouteAction(private val fragment: ResetSecurityPwdByMobileFragment) : () -> Unit {

    override fun invoke() {
        val route = if (fragment.isLandscape) {
            StringFog.decrypt("")
        } else {
            StringFog.decrypt("")
        }
        RouteUtil.open(fragment.requireActivity(), route)
    }
}
