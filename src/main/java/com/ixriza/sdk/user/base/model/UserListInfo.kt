package com.ixriza.sdk.user.base.model

/**
 * One remembered login of the account center's recent-user lists.
 */
class UserListInfo(
    var name: String? = null,
    var userid: String? = null,
    var mobile: String? = null,
    var encryptMobile: String? = null
)
