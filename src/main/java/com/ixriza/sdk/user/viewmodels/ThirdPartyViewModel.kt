/*
 * Runs third-party account actions for the UI. Each action looks up the user instance registered
 * for a third-party type and asks it to log in, register or bind. Outcomes go out through two
 * non-sticky LiveData streams. If the lookup returns null, the safe call drops the request and
 * nothing is emitted. User-info sync publishes a SyncUserInfoResult tagged with the type, and
 * button clicks are reported through the event report manager.
 */
package com.ixriza.sdk.user.viewmodels

import android.app.Activity
import android.text.TextUtils

import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper
import com.ixriza.sdk.user.base.AbsThirdPartyUserInstance
import com.ixriza.sdk.user.base.LoginManager
import com.ixriza.sdk.user.base.SyncUserInfoApiActionCallback
import com.ixriza.sdk.user.base.UserApiActionCallback
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.UserInstanceManager
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.SyncUserInfoResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.NoStickyLiveData

open class ThirdPartyViewModel : BaseUCViewModel() {
    /**
     * In this class, only a successful login emits here, and it always emits true; register
     * results go to the inherited userApiCallback instead.
     */
    internal val thirdPartyOperationResultLiveData: NoStickyLiveData<Boolean> by lazy {
        NoStickyLiveData<Boolean>()
    }
    internal val syncUserInfoResultLiveData: NoStickyLiveData<SyncUserInfoResult> by lazy {
        NoStickyLiveData<SyncUserInfoResult>()
    }
    private val securityManager: SecurityPwdManager by lazy {
        SecurityPwdManager.getInstance()
    }
    private val reportManager: UserEventReportManager by lazy {
        UserEventReportManager.getInstance()
    }

    open fun loginThirdParty(activity: Activity, thirdPartyType: String, token: String) {
        val userInstance =
            UserInstanceManager.getInstance().getUserInstance(thirdPartyType) as AbsThirdPartyUserInstance?
        userInstance?.login(activity, token, object : UserApiActionCallback() {
            override fun onSuccess() {
                // postValue queues delivery to observers, while the autofill toggle below is
                // assigned directly through value.
                thirdPartyOperationResultLiveData.postValue(true)
                //进入第三方登录状态后，不展示保存弹窗,置空
                saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
            }
        })
    }

    open fun registerThirdParty(activity: Activity, thirdPartyType: String) {
        (UserInstanceManager.getInstance().getUserInstance(thirdPartyType) as AbsThirdPartyUserInstance?)?.let {
            it.register(activity, userApiCallback)
        }
    }

    open fun bindThirdParty(
        activity: Activity,
        thirdPartyType: String,
        otp: String?,
        token: String
    ) {
        val userInstance =
            UserInstanceManager.getInstance().getUserInstance(thirdPartyType) as AbsThirdPartyUserInstance?
        userInstance?.bind(
            activity,
            otp,
            true,
            token,
            object : UserApiActionCallback() {
                override fun onSuccess() {
                    //进入第三方登录状态后，不展示保存弹窗,置空
                    saveAutofillDialogToggleLiveData.value = SaveAutofillDialogToggle(false)
                    // A successful bind refreshes the security-password status; login does not.
                    securityManager.refreshStatus()
                }
            })
    }

    open fun syncUserInfo(
        userId: String?,
        thirdPartyType: String,
        isShowProgress: Boolean = true,
        fetchSecurityPwd: Boolean = true
    ) {
        // A null or empty userId skips the request entirely, so no progress dialog appears and no
        // SyncUserInfoResult is published.
        if (!TextUtils.isEmpty(userId)) {
            // With isShowProgress false the helper is null, and every callback's safe call then
            // skips show and dismiss.
            val progressHelper = if (isShowProgress) {
                SimpleProgressDialogHelper()
            } else null
            LoginManager.getInstance()
                .getUserInfo(userId, object : SyncUserInfoApiActionCallback() {
                    override fun onStart() {
                        // The dialog is attached to the activity returned by
                        // IxriZaCore.getGameActivity(), not to a caller-supplied activity.
                        progressHelper?.show(IxriZaCore.getGameActivity())
                    }

                    override fun onFailed() {
                        progressHelper?.dismiss()
                        // Every terminal callback dismisses the dialog before publishing, so
                        // observers never see a result while it is still shown.
                        syncUserInfoResultLiveData.value = SyncUserInfoResult(thirdPartyType, false)
                    }

                    override fun onSuccess() {
                        progressHelper?.dismiss()
                        syncUserInfoResultLiveData.value = SyncUserInfoResult(thirdPartyType, true)
                        // The security refresh happens only after success and only when
                        // fetchSecurityPwd is set, which is true by default.
                        if (fetchSecurityPwd) {
                            securityManager.refreshStatus()
                        }
                    }

                    override fun onAccountDelete() {
                        progressHelper?.dismiss()
                        // The third argument true separates a deleted account from a plain
                        // failure; both carry success false.
                        syncUserInfoResultLiveData.value = SyncUserInfoResult(thirdPartyType, false, true)
                    }
                })
        }
    }

    fun reportThirdPartyClick(thirdPartyType: String, pageName: String) {
        // The type is first mapped to a click type, and that value is reported together with
        // pageName.
        val clickType = reportManager.getThirdBtnClickType(thirdPartyType)
        reportManager.reportPageBtnClick(clickType, pageName)
    }
}
