/*
 * Session and email-rule calls pass straight to EmailApiManager and InputValidator. checkAccount
 * runs the passport account check and reports through two streams: the operation state and, on
 * success, the check result. Both streams are NoStickyLiveData created on first use.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import androidx.lifecycle.LiveData
import com.ixriza.sdk.user.base.EmailApiManager
import com.ixriza.sdk.user.base.PassportAccountCheckCallback
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import com.ixriza.sdk.user.base.validate.InputValidator

/**
 * Email side of the account center: remembered login sessions, the email rule and the passport
 * account check. Operation states: 1 started, 3 completed, 4 failed.
 */
open class EmailViewModel : BaseUCViewModel() {

    private val emailManager: EmailApiManager by lazy { EmailApiManager.instance }
    private val accountCheckLiveData by lazy { NoStickyLiveData<PassportAccountCheckResult>() }
    private val operationResultLiveData by lazy { NoStickyLiveData<Int>() }

    fun getLoginSession(loginType: String?): String? = emailManager.getAutoLoginSession(loginType)

    fun removeLoginSession(loginType: String?) = emailManager.removeAutoLoginSession(loginType)

    fun isEmailValid(activity: Activity, email: String?): Boolean = InputValidator.validateEmail(activity, email)

    fun accountCheckLiveData(): LiveData<PassportAccountCheckResult> = accountCheckLiveData

    fun operationResultLiveData(): LiveData<Int> = operationResultLiveData

    /**
     * The check result goes to accountCheckLiveData, while start, completion and failure go to the
     * operation state. A success sets no operation state of its own. These callbacks use setValue,
     * so they must run on the main thread.
     */
    open fun checkAccount(activity: Activity, email: String?) {
        emailManager.passportAccountCheck(activity, email, object : PassportAccountCheckCallback() {
            override fun onStart() {
                operationResultLiveData.value = 1
            }

            override fun onComplete() {
                operationResultLiveData.value = 3
            }

            override fun onSuccess(result: PassportAccountCheckResult) {
                accountCheckLiveData.value = result
            }

            override fun onFailed(throwable: Throwable?) {
                operationResultLiveData.value = 4
            }
        })
    }
}
