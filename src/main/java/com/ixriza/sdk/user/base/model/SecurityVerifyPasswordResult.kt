package com.ixriza.sdk.user.base.model

/**
 * A verified security password and the token the server issued for it.
 */
class SecurityVerifyPasswordResult(val isSuccess: Boolean, val token: String? = null)
