package com.ixriza.sdk.user.base.model

/**
 * Which sub-page the switch-account screen shows next, with what it carries over.
 */
class LoginSwitchPageChangeOptions(
    val page: Int,
    val checkResult: PassportAccountCheckResult? = null,
    val selectedUser: UserListInfo? = null,
    val clearMobile: Boolean = false,
    val password: String? = null
)
