/*
 * Supplies a new InputBoxViewStatusHelper on every call, for code that expects a no-argument
 * factory function.
 */
package com.ixriza.sdk.user.ui

import com.ixriza.sdk.user.base.util.InputBoxViewStatusHelper

object InputBoxViewStatusHelperProvider: () -> InputBoxViewStatusHelper {

    override fun invoke(): InputBoxViewStatusHelper {
        return InputBoxViewStatusHelper()
    }
}
