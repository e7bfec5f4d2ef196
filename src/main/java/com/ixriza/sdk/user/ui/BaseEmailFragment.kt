package com.ixriza.sdk.user.ui

/**
 * Base of the pages that send a verification code; subclasses react to the code-sending state.
 */
abstract class BaseEmailFragment : BaseUCFragment() {

    override fun setup() {
    }

    /** verifyCodeType is the sending state the view model reported (2 or 5: code on its way). */
    open fun onVerifyCodeSent(verifyCodeType: Int) {
    }
}
