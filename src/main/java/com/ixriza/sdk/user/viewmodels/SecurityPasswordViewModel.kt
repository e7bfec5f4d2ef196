/*
 * Each operation reports through callbacks that set a NoStickyLiveData watched by the screens: the
 * code state, the close result, the reset result and the verify result. The view model registers
 * with the default EventBus when created and unregisters in onCleared, so a ServiceCloseNotice
 * reaches it only while it lives. closeSecurityPwd and resetSecurityPassword send the user id,
 * identify type and SMS code, plus the encrypted new password for a reset. On success, both ask
 * SecurityPwdManager to refresh its status before posting.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ixriza.sdk.http.RequestExecutor
import com.ixriza.sdk.http.observer.ResultSubscriber
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.MobileApiManager
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.http.RequestBuilder
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.securitypwd.notice.ServiceCloseNotice
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import com.ixriza.sdk.user.base.util.PwdUtil
import com.ixriza.sdk.user.http.UserApiFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Security password by mobile: sends the SMS code, closes or resets the password with it.
 * Code states: 1 sending, 2 sent, 3 done, 4 failed.
 */
class SecurityPasswordViewModel : ViewModel() {

    /**
     * Each emitted value sets only one flag, so a start, a success and a completion arrive as
     * separate updates.
     */
    class ClosePwdResult(val isStart: Boolean = false, val isCompleted: Boolean = false, val isSuccess: Boolean = false)

    private val verifyPasswordResultLiveData = NoStickyLiveData<SecurityVerifyPasswordResult>()
    private val verifyCodeStateLiveData = NoStickyLiveData<Int>()
    private val closePwdResultLiveData = NoStickyLiveData<ClosePwdResult>()
    private val pwdSwitchChangedLiveData = NoStickyLiveData<SecurityPwdSwitchChangedResult>()
    private val resetPasswordResultLiveData = NoStickyLiveData<SecurityResetPasswordResult>()

    init {
        /**
         * Registering in init ties the subscription to the view model's life; onCleared must
         * unregister, or the bus keeps the view model reachable.
         */
        EventBus.getDefault().register(this)
    }

    /** A security password verified in the verify dialog is passed on to the screens. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVerifySecurityPwdSuccess(notice: ServiceCloseNotice) {
        // The token is read from SecurityPwdManager when the notice arrives; nothing in the notice
        // itself is used.
        verifyPasswordResultLiveData.value = SecurityVerifyPasswordResult(true, SecurityPwdManager.getInstance().getSpToken())
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
    }

    fun getVerifyPasswordResultLiveData(): LiveData<SecurityVerifyPasswordResult> = verifyPasswordResultLiveData

    fun verifyCodeState(): LiveData<Int> = verifyCodeStateLiveData

    fun closePwdResult(): LiveData<ClosePwdResult> = closePwdResultLiveData

    /**
     * Exposed as MutableLiveData, so callers can also set values on these two streams directly.
     */
    fun pwdSwitchChanged(): MutableLiveData<SecurityPwdSwitchChangedResult> = pwdSwitchChangedLiveData

    fun resetPasswordResult(): MutableLiveData<SecurityResetPasswordResult> = resetPasswordResultLiveData

    fun checkVerifyCode(activity: Activity, code: String?): Boolean = CheckUtil.checkVerifyCode(activity, code)

    fun checkPassword(activity: Activity, password: String?): Boolean = CheckUtil.checkPasswordNew(activity, password)

    /**
     * Both public send methods forward the same arguments to sendCode.
     */
    fun sendVerifyCode(activity: Activity, accountType: String, event: String, mobile: String?, areaCode: String?, regionCode: String?) =
        sendCode(activity, accountType, event, mobile, regionCode)

    fun sendMobileVerifyCode(activity: Activity, accountType: String, event: String, mobile: String?, areaCode: String?, regionCode: String?) =
        sendCode(activity, accountType, event, mobile, regionCode)

    private fun sendCode(activity: Activity, accountType: String, event: String, mobile: String?, regionCode: String?) {
        MobileApiManager.getInstance().sendVerifyCodeToMobileV5(activity, mobile, null, regionCode, accountType, event,
            object : UserApiActionCallback() {
                // Each callback overwrites the code state, so observers see the states in the
                // order the manager calls these methods.
                override fun onStart() {
                    verifyCodeStateLiveData.value = 1
                }

                override fun onSuccess() {
                    verifyCodeStateLiveData.value = 2
                }

                override fun onComplete() {
                    verifyCodeStateLiveData.value = 3
                }

                override fun onFailed() {
                    verifyCodeStateLiveData.value = 4
                }
            })
    }

    fun closeSecurityPwd(activity: Activity, identifyType: String, code: String?) {
        val body = HashMap<String, Any?>()
        // The user id is taken from the signed-in account at the moment of the call.
        body["userid"] = AccountManager.getInstance().userId
        body["identifytype"] = identifyType
        body["mobilevc"] = code
        val request = UserApiFactory.getService().closeSafePassByMobileVc(RequestBuilder.createBody(body))
        RequestExecutor.getInstance().subscribe(request, object : ResultSubscriber() {
            override fun onStart() {
                closePwdResultLiveData.value = ClosePwdResult(isStart = true)
            }

            // The refresh is requested before success is posted, so observers reacting to success
            // find the refresh already started.
            override fun onSuccess(responseData: String) {
                SecurityPwdManager.getInstance().refreshStatus()
                closePwdResultLiveData.value = ClosePwdResult(isSuccess = true)
            }

            override fun onFinish() {
                closePwdResultLiveData.value = ClosePwdResult(isCompleted = true)
            }
        })
    }

    fun resetSecurityPassword(activity: Activity, identifyType: String, password: String?, code: String?) {
        val body = HashMap<String, Any?>()
        body["userid"] = AccountManager.getInstance().userId
        body["identifytype"] = identifyType
        body["mobilevc"] = code
        // The new password goes through PwdUtil.encryptSDKPwd before entering the body, while the
        // code and user id go in as given.
        body["safepassword"] = PwdUtil.encryptSDKPwd(password)
        val request = UserApiFactory.getService().resetSafePassByMobileVc(RequestBuilder.createBody(body))
        // Follows the same pattern as closeSecurityPwd but posts SecurityResetPasswordResult
        // values, with isOperationSuccess marking success.
        RequestExecutor.getInstance().subscribe(request, object : ResultSubscriber() {
            override fun onStart() {
                resetPasswordResultLiveData.value = SecurityResetPasswordResult(isStart = true)
            }

            override fun onSuccess(responseData: String) {
                SecurityPwdManager.getInstance().refreshStatus()
                resetPasswordResultLiveData.value = SecurityResetPasswordResult(isOperationSuccess = true)
            }

            override fun onFinish() {
                resetPasswordResultLiveData.value = SecurityResetPasswordResult(isCompleted = true)
            }
        })
    }
}
