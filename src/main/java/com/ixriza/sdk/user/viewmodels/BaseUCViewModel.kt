/*
 * Shared base for the user-center view models, holding lazily created one-shot LiveData channels
 * that screens observe for page switches, login and password-reset results, autofill prompts,
 * scrolling, hints and account deletion. Subclasses and screens push events into these channels,
 * and userApiCallback feeds the autofill channel on success. accountInfo is read fresh from the
 * AccountManager singleton on each access rather than cached. The password and verification-code
 * checks forward the activity and input unchanged to CheckUtil and return its verdict.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.account.AccountInfo
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData

abstract class BaseUCViewModel: ViewModel() {

    /**
     * Shared callback for user API actions; after the base onSuccess runs, it posts a toggle built
     * with false to the autofill channel, so observers of that channel are told of every
     * successful action.
     */
    val userApiCallback: UserApiActionCallback = object : UserApiActionCallback() {
        override fun onSuccess() {
            super.onSuccess()
            saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
        }
    }

    /**
     * Each channel is built on first access via lazy, so a channel that no screen touches is never
     * allocated.
     */
    internal val emailMobilePageChangeLiveData by lazy { NoStickyLiveData<Int>() }

    val loginResultLiveData by lazy { NoStickyLiveData<Int>() }
    internal val resetPasswordLiveData by lazy { NoStickyLiveData<PassportResetPasswordResult>() }
    val saveAutofillDialogToggleLiveData by lazy { NoStickyLiveData<SaveAutofillDialogToggle>() }
    internal val loginSwitchPageChangeLiveData by lazy { NoStickyLiveData<LoginSwitchPageChangeOptions>() }
    internal val loginSwitchEmailPageChangeLiveData by lazy { NoStickyLiveData<LoginSwitchPageChangeOptions>() }
    internal val loginSwitchMobilePageChangeLiveData by lazy { NoStickyLiveData<LoginSwitchPageChangeOptions>() }
    internal val accountDeletedLiveData by lazy { NoStickyLiveData<String?>() }

    internal val scrollerViewLiveData by lazy { NoStickyLiveData<ScrollerViewByOffset>() }
    internal val commonHintLiveData by lazy { NoStickyLiveData<Int>() }

    /**
     * Computed on every get, so it follows the current login state without caching; it is
     * nullable.
     */
    val accountInfo: AccountInfo?
        get() = AccountManager.getInstance().loginedAccount

    /**
     * A type outside the matched set is dropped with no event, while a null message is forwarded
     * as-is for matched types.
     */
    fun notifyAccountDeleted(type: String, message: String?) {
        // Only the known deletion types are forwarded to observers
        when (type) {
            StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("") -> {
                accountDeletedLiveData.value = message
            }
        }
    }

    internal fun checkLoginPasswordRule(activity: Activity?, password: String?): Boolean {
        return CheckUtil.checkPasswordForLogin(activity, password)
    }

    internal fun checkOldPasswordRule(activity: Activity?, oldPassword: String?): Boolean {
        // The old password is only checked by CheckUtil.checkPasswordLength, not by the full login
        // rule used in checkLoginPasswordRule.
        return CheckUtil.checkPasswordLength(activity, oldPassword)
    }

    internal fun checkNewPasswordRule(activity: Activity?, newPassword: String?): Boolean {
        return CheckUtil.checkPasswordNew(activity, newPassword)
    }

    internal fun checkVerifyCodeRule(activity: Activity?, verifyCode: String?): Boolean {
        return CheckUtil.checkVerifyCode(activity, verifyCode)
    }

    /**
     * The confirmation is passed before the new password, in the order
     * CheckUtil.checkPasswordEquals receives them.
     */
    internal fun checkPasswordEqualsRule(activity: Activity?, confirmPwd: String?, newPwd: String?): Boolean {
        return CheckUtil.checkPasswordEquals(activity, confirmPwd, newPwd)
    }

}
