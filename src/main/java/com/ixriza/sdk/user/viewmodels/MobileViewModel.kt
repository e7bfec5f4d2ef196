/*
 * Runs the mobile-number account flows for the UI: registration, login, password reset, binding,
 * sending and checking verification codes, and account or identity lookups. Each flow method first
 * validates its input through CheckUtil and returns without posting anything if a check fails. It
 * then usually passes the number through encryptMobile and calls a lazily obtained API manager
 * with an anonymous callback. Those callbacks turn request progress into integers on shared
 * live-data fields: 1 on start, 2 on success, 3 on completion and 4 on failure, with 5 and 7 for
 * particular server error codes. Several flows also write to fields inherited from
 * BaseUCViewModel, such as login, reset-password and autofill-toggle state.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.util.encrypt
import com.ixriza.sdk.user.base.CheckIdentifyIdCallback
import com.ixriza.sdk.user.base.EmailApiManager
import com.ixriza.sdk.user.base.MobileApiManager
import com.ixriza.sdk.user.base.PassportAccountCheckCallback
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.NoStickyLiveData
import com.ixriza.sdk.user.base.util.getStringById

/**
 * Open, and every method here that calls an API manager is also open, so a subclass can replace
 * any single flow while keeping the shared live-data fields.
 */
open class MobileViewModel : BaseUCViewModel() {

    /**
     * Each manager is fetched from its singleton accessor on first use, so creating the view model
     * does not touch any of them.
     */
    private val mobileManager: MobileApiManager by lazy { MobileApiManager.getInstance() }
    private val emailManager: EmailApiManager by lazy { EmailApiManager.instance }
    private val securityManager: SecurityPwdManager by lazy { SecurityPwdManager.getInstance() }
    private val reportManager: UserEventReportManager by lazy { UserEventReportManager.getInstance() }

    val mobileBindLiveData by lazy { NoStickyLiveData<Boolean>() }
    /**
     * Shared by registration, both bind flows, the identity check and the passport account check,
     * so an observer cannot tell from the integer alone which request produced it.
     */
    val mobileOperationResultLiveData by lazy { NoStickyLiveData<Int>() }
    val mobileCheckLiveData by lazy { NoStickyLiveData<IdentifyIdBindCheckResult>() }
    /**
     * Receives 2 on success and 5 for a matched server code from every send method; 1, 4 and 7
     * come only from sendVerifyCodeWithStatus.
     */
    val mobileSendVerifyCodeLiveData by lazy { NoStickyLiveData<Int>() }
    val pickerCountryLiveData by lazy { NoStickyLiveData<CountryMobileAreaCodeInfo>() }
    /**
     * Receives 1, 2 and 3 from all three verify methods; 4 is posted only by checkVerifyCode.
     */
    val vcodeVerifyLiveData by lazy { NoStickyLiveData<Int>() }
    val accountCheckLiveData by lazy { NoStickyLiveData<PassportAccountCheckResult>() }

    open fun registerWithMobile(
        activity: Activity,
        token: String?,
        mobile: String?,
        mobileExtra: String?,
        password: String?,
        verifyCode: String?,
        intive: String
    ) {
        // The password is checked before anything is encrypted or sent; a rejected password ends
        // the call with no live-data update.
        if (!CheckUtil.checkPasswordNew(activity, password)) {
            return
        }
        val encryptMobile = encryptMobile(mobile)
        // The verify code, mobileExtra and the intive value are forwarded unchanged; only the
        // mobile number is encrypted.
        mobileManager?.registerWithMobile(activity, token, encryptMobile, mobileExtra, password, verifyCode, intive, object : UserApiActionCallback() {
            override fun onStart() {
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }

            override fun onSuccess() {
                mobileOperationResultLiveData.value = 2
                // After a successful registration, a toggle of false is posted to the inherited
                // autofill field.
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
            }
        })
    }

    open fun resetMobilePassword(
        activity: Activity?,
        isEncrypt: Boolean,
        mobile: String?,
        encryptedMobile: String?,
        areaCode: String?,
        password: String?,
        pickerInfo: CountryMobileAreaCodeInfo?,
        verifyCode: String?,
        secureToken: String?
    ) {

        // With a null pickerInfo, both region and regex are null, and they are handed to CheckUtil
        // and the API as null.
        val region = pickerInfo?.regionCode
        val regionRegex = pickerInfo?.regex
        // Starts as the caller's already encrypted number; only when isEncrypt is true is it
        // replaced by encrypting the plain number. The encryption happens before checkMobile, and
        // its result is simply unused if the check fails.
        var localMobile = encryptedMobile

        if (isEncrypt) {
            localMobile = encryptMobile(mobile)
            if (!CheckUtil.checkMobile(activity, mobile, areaCode, region, regionRegex)) {
                return
            }
        }
        // Runs in both branches, so an already encrypted number still needs a valid verify code,
        // secure token and password before the request is made.
        if (!CheckUtil.checkVerifyCodeNew(activity, verifyCode, secureToken, password)) {
            return
        }

        mobileManager?.resetMobilePassword(activity, localMobile, areaCode, password, verifyCode, region, object : UserApiActionCallback() {
            override fun onStart() {
                super.onStart()
                resetPasswordLiveData.value = PassportResetPasswordResult(startRequest = true)
            }

            override fun onComplete() {
                super.onComplete()
                resetPasswordLiveData.value = PassportResetPasswordResult(completeRequest = true)
            }

            // The success result carries the plain number, the value that was actually sent and
            // the picker info, so an observer gets both forms of the number without re-encrypting.
            override fun onSuccess() {
                super.onSuccess()
                resetPasswordLiveData.value = PassportResetPasswordResult(
                    onSuccess = true,
                    mobile = mobile,
                    encryptMobile = localMobile,
                    pickerInfo = pickerInfo
                )
            }
        })
    }

    /**
     * Posts only success (2) and one matched server code (5); there is no start, completion or
     * failure state, unlike sendVerifyCodeWithStatus.
     */
    open fun sendVerifyCode(activity: Activity, mobile: String?, areaCode: String?, regionCode: String?, extra: String?, regex: String?) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex))
            return
        val enCodeVeify = encryptMobile(mobile)
        mobileManager?.sendVerifyCodeToMobileV5(activity, enCodeVeify, areaCode, regionCode, extra, StringFog.decrypt(""), object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                mobileSendVerifyCodeLiveData.value = 2
            }


            // A matching code is consumed by returning true without calling the base handler; any
            // other code is left to the base handler's own handling and return value.
            override fun onServerError(code: String?, message: String?): Boolean {
                return if (TextUtils.equals(StringFog.decrypt(""), code)) {
                    mobileSendVerifyCodeLiveData.value = 5
                    true
                } else {
                    super.onServerError(code, message)
                }
            }
        })

    }

    /**
     * When isEncryptMobile is false, mobile is treated as already encrypted: it skips checkMobile
     * and is sent exactly as given.
     */
    open fun sendVerifyCodeWithStatus(activity: Activity, isEncryptMobile: Boolean, mobile: String?, areaCode: String?, regionCode: String?, extra: String?, regex: String?) {
        if (isEncryptMobile && !CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex))
            return
        var enCodeVeify = mobile
        if (isEncryptMobile)
            enCodeVeify = encryptMobile(mobile)
        mobileManager?.sendVerifyCodeToMobileV5(activity, enCodeVeify, areaCode, regionCode, extra, StringFog.decrypt(""), object : UserApiActionCallback() {
            override fun onStart() {
                super.onStart()
                mobileSendVerifyCodeLiveData.value = 1
            }

            override fun onSuccess() {
                super.onSuccess()
                mobileSendVerifyCodeLiveData.value = 2
            }

            // The two server-code comparisons run in order, mapping to 7 and then 5; a code
            // matching neither falls through to the base handler.
            override fun onServerError(code: String?, message: String?): Boolean {
                return if (TextUtils.equals(StringFog.decrypt(""), code)) {
                    mobileSendVerifyCodeLiveData.value = 7
                    true
                } else if (TextUtils.equals(StringFog.decrypt(""), code)) {
                    mobileSendVerifyCodeLiveData.value = 5
                    true
                } else {
                    super.onServerError(code, message)
                }
            }

            override fun onFailed() {
                super.onFailed()
                mobileSendVerifyCodeLiveData.value = 4
            }
        })
    }

    /**
     * Same request and states as sendVerifyCode: checked, encrypted, then only 2 or 5 posted.
     */
    open fun sendVerifyCodeAgain(activity: Activity, mobile: String?, areaCode: String?, regionCode: String?, extra: String?, regex: String?) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex))
            return
        val enCodeVeify = encryptMobile(mobile)
        mobileManager?.sendVerifyCodeToMobileV5(activity, enCodeVeify, areaCode, regionCode, extra, StringFog.decrypt(""), object : UserApiActionCallback() {
            override fun onSuccess() {
                super.onSuccess()
                mobileSendVerifyCodeLiveData.value = 2
            }

            override fun onServerError(code: String?, message: String?): Boolean {
                return if (TextUtils.equals(StringFog.decrypt(""), code)) {
                    mobileSendVerifyCodeLiveData.value = 5
                    true
                } else {
                    super.onServerError(code, message)
                }
            }
        })

    }

    /**
     * Takes areaCode before mobile, but CheckUtil takes mobile first, so the arguments are
     * reordered here; callers must use this method's order.
     */
    fun checkMobile(activity: Activity, areaCode: String?, mobile: String?, regionCode: String?, regex: String?) = CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)

    fun checkMobileNumber(activity: Activity, mobileNumber: String?) = CheckUtil.checkMobileNumber(activity, mobileNumber)

    // Falls back to the plain number when encryption fails.
    fun encryptMobile(mobile: String?): String? {
        var encryptMobile: String? = mobile
        try {
            encryptMobile = encrypt(mobile)
        } catch (e: Throwable) {
            // Catching Throwable also covers errors, not only exceptions; the stack trace is
            // logged and the caller only receives the unencrypted input back.
            LogUtil.e(Log.getStackTraceString(e))
        }
        return encryptMobile
    }

    /**
     * Runs no checks before sending, passes an empty password and puts the email in the argument
     * slot where bindMobile passes oldMobileCode; progress and success are handled by
     * MobileBindEmailCallback.
     */
    open fun bindMobileAndEmail(activity: Activity, pickerInfo: String?, mobile: String?, verifyCode: String?, secureToken: String?, email: String) {
        mobileManager?.bindWithMobile(activity, pickerInfo, encryptMobile(mobile), verifyCode, "", secureToken, email, MobileBindEmailCallback(activity, mobile, this))
    }


    open fun bindMobile(activity: Activity, pickerInfo: String?, mobile: String?, verifyCode: String?, userPassword: String, secureToken: String?, checkPassword: Boolean, oldMobileCode: String) {
        // The password is validated only when checkPassword is true; otherwise userPassword is
        // forwarded without a check.
        if (checkPassword && !CheckUtil.checkPasswordNew(activity, userPassword)) {
            return
        }
        val encryptMobile = encryptMobile(mobile)
        mobileManager?.bindWithMobile(activity, pickerInfo, encryptMobile, verifyCode, userPassword, secureToken, oldMobileCode, object : UserApiActionCallback() {
            override fun onStart() {
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }

            override fun onSuccess() {
                mobileOperationResultLiveData.value = 2
                // After a successful bind, the security password manager is asked to refresh its
                // status.
                securityManager.refreshStatus()
            }
        })
    }

    /**
     * The name argument is used only as a label in the event reports sent from the success and
     * failure callbacks.
     */
    open fun checkIdentifyIdBind(activity: Activity, areaCode: String?, mobile: String?, regionCode: String?, regex: String?, name: String) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) {
            return
        }
        val encryptMobile = encryptMobile(mobile)
        mobileManager?.checkIdentifyId(activity, areaCode, encryptMobile, regionCode, object : CheckIdentifyIdCallback() {
            override fun onStart() {
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }

            // The four flags are stored in the order the callback delivers them; the identity
            // check does not post 2 to mobileOperationResultLiveData on success.
            override fun onSuccess(identityNeedVerifyEmail: Boolean, isPhoneBoundEmail: Boolean, isPhoneBoundMobile: Boolean, isSupportProtection: Boolean) {
                mobileCheckLiveData.value = IdentifyIdBindCheckResult(identityNeedVerifyEmail, isPhoneBoundEmail, isPhoneBoundMobile, isSupportProtection)
                reportManager.reportPVResult(StringFog.decrypt(""), name, StringFog.decrypt(""), null)
            }

            override fun onFailed(throwable: Throwable?) {
                mobileOperationResultLiveData.value = 4
                // The failure report carries the throwable itself, while the success report above
                // passes fixed strings and a null.
                reportManager.reportPVResult(StringFog.decrypt(""), name, throwable)
            }

        })
    }

    /**
     * The request goes through the email manager and sends maskedEmail; the unmasked email is used
     * only when notifying about a deleted account after a server error.
     */
    open fun verifySession(activity: Activity?, maskedEmail: String?, email: String?, password: String?, recaptchaToken: String?, rememberMe: Boolean, autoLogin: Boolean, showPrivacy: Boolean, secureToken: String) {
        emailManager.verifySessionId(activity, StringFog.decrypt(""), maskedEmail, password, recaptchaToken, rememberMe, showPrivacy, secureToken, object : UserApiActionCallback() {
            override fun onStart() {
                super.onStart()
                loginResultLiveData.value = 1
            }

            override fun onComplete() {
                super.onComplete()
                loginResultLiveData.value = 3
            }

            override fun onSuccess() {
                super.onSuccess()
                loginResultLiveData.value = 2
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
            }

            override fun onFailed() {
                super.onFailed()
                loginResultLiveData.value = 4
            }

            // A server error posts 4, just like onFailed, then forwards a non-null code to
            // notifyAccountDeleted before letting the base handler decide the return value.
            override fun onServerError(code: String?, message: String?): Boolean {
                loginResultLiveData.value = 4
                code?.let {
                    notifyAccountDeleted(it, email)
                }
                return super.onServerError(code, message)
            }
        })
    }

    /**
     * The checks short-circuit: if the mobile check fails, the verify code is never checked, and
     * no state is posted in either case.
     */
    open fun checkVerifyCode(activity: Activity?, mobile: String?, areaCode: String?, regionCode: String?, verifyCode: String?, regex: String?) {
        if (CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex) && CheckUtil.checkVerifyCode(activity, verifyCode)) {
            val encryptMobile = encryptMobile(mobile)
            mobileManager?.checkVerifyCode(activity, encryptMobile, areaCode, verifyCode, regionCode, StringFog.decrypt(""), object : UserApiActionCallback() {
                override fun onStart() {
                    vcodeVerifyLiveData.value = 1
                }

                override fun onComplete() {
                    vcodeVerifyLiveData.value = 3
                }

                override fun onSuccess() {
                    vcodeVerifyLiveData.value = 2
                }

                override fun onFailed() {
                    vcodeVerifyLiveData.value = 4
                }
            })
        }
    }

    /**
     * A nested class rather than an inner one, so it reaches the live data through the model
     * reference passed in.
     */
    class MobileBindEmailCallback(private val activity: Activity, private val mobile: String?, private val model: MobileViewModel) : UserApiActionCallback() {
        override fun onStart() {
            model.mobileOperationResultLiveData.value = 1
        }

        override fun onComplete() {
            model.mobileOperationResultLiveData.value = 3
        }

        override fun onSuccess() {
            // The success toast fills the plain, unencrypted mobile number into a string resource
            // through StringUtil.documentReplace.
            ToastUtil.showToastShort(activity, StringUtil.documentReplace(activity.getStringById(R.string.sdk_uc_bind_email_suc), mobile))
            // Uses postValue, while the start and completion states in this callback are assigned
            // directly.
            model.mobileBindLiveData.postValue(true)
        }
    }

    open fun checkPassportAccount(activity: Activity, areaCode: String?, mobile: String?, regionCode: String?, regex: String?) {
        if (!CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) {
            return
        }

        val encryptMobile = encryptMobile(mobile)
        // Success delivers the whole result to accountCheckLiveData; start, completion and failure
        // go to the shared mobileOperationResultLiveData.
        mobileManager?.passportAccountCheck(activity, areaCode, encryptMobile, regionCode, object : PassportAccountCheckCallback() {
            override fun onStart() {
                mobileOperationResultLiveData.value = 1
            }

            override fun onComplete() {
                mobileOperationResultLiveData.value = 3
            }

            override fun onSuccess(result: PassportAccountCheckResult) {
                accountCheckLiveData.value = result
            }

            override fun onFailed(throwable: Throwable?) {
                mobileOperationResultLiveData.value = 4
            }
        })
    }

    open fun loginWithMobile(activity: Activity, isEncryptedMobile: Boolean, regionCode: String?, mobile: String?, account: String?, verifyCode: String?, secureToken: String) {
        // The encrypted flag is passed into the login check, which decides how mobile and
        // verifyCode are validated.
        if (!CheckUtil.checkLoginForMobile(activity, mobile, verifyCode, isEncryptedMobile)) {
            return
        }
        var locaMobile = mobile
        // When the flag is false, mobile is sent as received without being encrypted.
        if (isEncryptedMobile) {
            locaMobile = encryptMobile(mobile)
        }

        mobileManager.loginWithMobile(activity, regionCode, locaMobile, verifyCode, secureToken, object : UserApiActionCallback() {
            override fun onStart() {
                super.onStart()
                loginResultLiveData.value = 1
            }

            override fun onSuccess() {
                super.onSuccess()
                loginResultLiveData.value = 2
                // The autofill toggle follows isEncryptedMobile, so it is true only when a plain
                // number was entered and encrypted here.
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(isEncryptedMobile)
            }

            override fun onServerError(statusCode: String?, errorMessage: String?): Boolean {
                statusCode?.let {
                    // The account argument, not the number, is used to identify the account in the
                    // deleted-account notification.
                    notifyAccountDeleted(it, account)
                }
                return super.onServerError(statusCode, errorMessage)
            }

            override fun onComplete() {
                loginResultLiveData.value = 3
            }
        })
    }

    /**
     * Same checks and request as checkVerifyCode, but a failed request posts no 4, so observers
     * only see start, success and completion.
     */
    open fun verifyMobileCodeOnly(activity: Activity?, mobile: String?, areaCode: String?, regionCode: String?, verifyCode: String?, regex: String?) {
        if (CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex) && CheckUtil.checkVerifyCode(activity, verifyCode)) {
            val resetVerifyMobile = encryptMobile(mobile)
            mobileManager?.checkVerifyCode(activity, resetVerifyMobile, areaCode, verifyCode, regionCode, StringFog.decrypt(""), object : UserApiActionCallback() {
                override fun onStart() {
                    vcodeVerifyLiveData.value = 1
                }

                override fun onComplete() {
                    vcodeVerifyLiveData.value = 3
                }

                override fun onSuccess() {
                    vcodeVerifyLiveData.value = 2
                }
            })
        }
    }

    open fun verifyMobileCode(activity: Activity?, isEncryptedMobile: Boolean, mobile: String?, areaCode: String?, regionCode: String?, verifyCode: String?, regex: String?) {
        // The mobile format is checked only for a number that is about to be encrypted; an already
        // encrypted number skips the check.
        if (isEncryptedMobile && !CheckUtil.checkMobile(activity, mobile, areaCode, regionCode, regex)) {
            return
        }

        var encryptMobile: String? = mobile
        if (isEncryptedMobile) {
            encryptMobile = encryptMobile(mobile)
        }

        // Unlike verifyMobileCodeOnly, the verify code is checked after encryption, and even when
        // the mobile check was skipped.
        if (!CheckUtil.checkVerifyCode(activity, verifyCode)) {
            return
        }

        mobileManager?.checkVerifyCode(activity, encryptMobile, areaCode, verifyCode, regionCode, StringFog.decrypt(""), object : UserApiActionCallback() {
            override fun onStart() {
                vcodeVerifyLiveData.value = 1
            }

            override fun onComplete() {
                vcodeVerifyLiveData.value = 3
            }

            override fun onSuccess() {
                vcodeVerifyLiveData.value = 2
            }
        })
    }
}
