package com.ixriza.sdk.user.ui

import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.isLandscape

internal class OpenRouteAction(private val fragment: CloseSecurityPwdByMobileFragment) : () -> Unit {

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
