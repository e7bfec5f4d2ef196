package com.ixriza.sdk.user.base.model

/**
 * Result of re-reading the user info after a third-party action.
 */
class SyncUserInfoResult(val thirdPartyType: String, val isSuccess: Boolean, val isAccountDeleted: Boolean = false)
