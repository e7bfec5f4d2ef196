package com.ixriza.sdk.user.base.model

/**
 * One step of a mobile password reset: started, completed, succeeded (with the account it was for).
 */
class PassportResetPasswordResult(
    startRequest: Boolean = false,
    completeRequest: Boolean = false,
    onSuccess: Boolean = false,
    val isClosedAll: Boolean = false,
    mobile: String? = null,
    val encryptMobile: String? = null,
    pickerInfo: CountryMobileAreaCodeInfo? = null
) {
    val isStart: Boolean = startRequest
    val isCompleted: Boolean = completeRequest
    val isOperationSuccess: Boolean = onSuccess
    val userName: String? = mobile
    val country: CountryMobileAreaCodeInfo? = pickerInfo
}
