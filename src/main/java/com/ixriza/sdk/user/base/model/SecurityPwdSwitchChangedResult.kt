/*
 * Holds one result flag, isSuccess, of a security-password switch change.
 */
package com.ixriza.sdk.user.base.model

class SecurityPwdSwitchChangedResult(val isSuccess: Boolean)
