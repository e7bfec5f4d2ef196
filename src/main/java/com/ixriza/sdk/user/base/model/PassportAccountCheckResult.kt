package com.ixriza.sdk.user.base.model

/**
 * Whether a passport account exists for an identify id, and whether it must be verified.
 */
class PassportAccountCheckResult {
    var isValidFlag: Boolean = false
    var isPassportCreated: Boolean = false
}
