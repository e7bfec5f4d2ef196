package com.ixriza.sdk.user.base.model

/**
 * One step of a security-password reset; isClosedAll asks every screen of the flow to close.
 */
class SecurityResetPasswordResult(
    val isClosedAll: Boolean = false,
    val isStart: Boolean = false,
    val isCompleted: Boolean = false,
    val isOperationSuccess: Boolean = false
)
