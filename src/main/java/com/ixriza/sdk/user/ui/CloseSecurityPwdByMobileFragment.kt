/*
 * Lets the signed-in user turn off the security password by confirming a code sent to the
 * account's mobile number. setup fills a read-only mobile field from the account, opens the
 * country database and starts a region lookup. When countryViewModel's country result arrives, it
 * sets the flag icon and requests a code. Submitting checks the typed code and then calls
 * closeSecurityPwd; on success a toast shows, back is disabled, and 800 ms later a switch-changed
 * result is posted, whose observer finishes the screen. The back button closes the country
 * database before leaving.
 */
package com.ixriza.sdk.user.ui

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.SecurityPwdSwitchChangedResult
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

class CloseSecurityPwdByMobileFragment : BaseUCFragment() {

    /**
     * The fragment has no view while its fields initialize, so the first branch is taken and the
     * lookup binds to the fragment itself; each view below is found by id through FindViewLazy.
     */
    private val contentTitleLazy = if (view == null) {
        FindViewLazy<TextView>(
            this,
            R.id.tvContentTitle
        )
    } else {
        FindViewLazy<TextView>(
            view!!,
            R.id.tvContentTitle
        )
    }

    private val ivBackLazy = if (view == null) {
        FindViewLazy<ImageView>(
            this,
            R.id.ivBack
        )
    } else {
        FindViewLazy<ImageView>(
            view!!,
            R.id.ivBack
        )
    }

    private val btnNextLazy = if (view == null) {
        FindViewLazy<SendButton>(
            this,
            R.id.btnNext
        )
    } else {
        FindViewLazy<SendButton>(
            view!!,
            R.id.btnNext
        )
    }

    private val areaLazy = if (view == null) {
        FindViewLazy<AreaMobileInputView>(
            this,
            R.id.llArea
        )
    } else {
        FindViewLazy<AreaMobileInputView>(
            view!!,
            R.id.llArea
        )
    }

    private val verifyCodeLazy = if (view == null) {
        FindViewLazy<EmailVerifyCodeView>(
            this,
            R.id.llVerifyCode
        )
    } else {
        FindViewLazy<EmailVerifyCodeView>(
            view!!,
            R.id.llVerifyCode
        )
    }

    private val rootLazy = if (view == null) {
        FindViewLazy<View>(
            this,
            R.id.llRoot
        )
    } else {
        FindViewLazy<View>(
            view!!,
            R.id.llRoot
        )
    }

    val tvContentTitle by contentTitleLazy

    val ivBack by ivBackLazy

    private val sendButton by btnNextLazy

    private val areaMobileInput by areaLazy

    private val verifyCodeView by verifyCodeLazy

    private val rootLayout by rootLazy

    private var countryInfo: CountryMobileAreaCodeInfo? = null
    private var mobile: String? = ""
    private var encryptedMobile: String? = ""
    /**
     * Read once on first use in setup, preferring accountInfo and falling back to AccountManager's
     * accountFromSp; later changes to either are not picked up.
     */
    private val userInfo by lazy {
        accountInfo ?: AccountManager.getInstance().accountFromSp
    }

    override fun layoutId(): Int {
        return R.layout.uc_close_security_pwd_by_mobile_fragment
    }

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(R.string.sdk_close_security_pwd_title)
        countryViewModel.openCountryDatabase()
        ivBack?.setOnClickListener {
            countryViewModel.closeCountryDatabase()
            finish()
        }
        lastVisibleViewOpenedKeyboard = sendButton
        if (isRtl) {
            tvContentTitle?.gravity = Gravity.RIGHT
        }
        // A null mobile or encrypted mobile becomes an empty string, and a null area code shows as
        // empty.
        mobile = userInfo?.mobile ?: ""
        encryptedMobile = userInfo?.encryptMobile ?: ""
        // The number is shown only; codes go to the account's stored encrypted mobile, not to this
        // field's text.
        areaMobileInput?.setCanEditable(false)
        areaMobileInput?.background = null
        areaMobileInput?.setAreaCode(userInfo?.areaCode ?: "")
        areaMobileInput?.setMobile(mobile)
        sendButton?.setOnClickListener { view ->
            closeInput()
            submitVerifyCode()
        }
        verifyCodeView?.sendText = getStringById(R.string.sdk_send_button)
        verifyCodeView?.editText?.hint = getStringById(R.string.sdk_uc_mobileCode_inputbox)
        verifyCodeView?.setSendVerifyAction {
            closeInput()
            requestClosePassword()
        }
        verifyCodeView?.setImeActionDoneAndRelatedButton(sendButton)
        verifyCodeView?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        lastEditText = verifyCodeView?.editText
        sendButton?.isEnabled = false
        sendButton?.addRelatedEditText(areaMobileInput?.getEditText())
        sendButton?.addRelatedEditText(verifyCodeView?.editText)
        securityViewModel.verifyCodeState().observe(this) { state ->
            // 2: code sent (toast, then start); 5: start only
            when (state) {
                2 -> {
                    ToastUtil.showToastShort(
                        context,
                        R.string.sdk_uc_verify_code_has_been_sent_mobile
                    )
                    verifyCodeView?.start()
                }

                5 -> verifyCodeView?.start()
            }
        }
        // The flags are tested in the order start, completed, success, and only the first true one
        // acts, so a result marked both completed and successful just calls stop on the button.
        securityViewModel.closePwdResult()
            .observe(this) { result ->
                if (result.isStart) {
                    sendButton?.start()
                } else if (result.isCompleted) {
                    sendButton?.stop()
                } else if (result.isSuccess) {
                    ToastUtil.showToastShort(
                        activity,
                        R.string.sdk_close_security_pwd_success_message
                    )
                    ivBack?.isEnabled = false
                    // The switch-changed value is set after 800 ms through runnableTaskHelper; the
                    // pwdSwitchChanged observer below then finishes the fragment.
                    postDelayed(
                        800L,
                        {
                            securityViewModel?.pwdSwitchChanged()
                                ?.value = SecurityPwdSwitchChangedResult(true)
                        },
                        runnableTaskHelper
                    )
                }
            }
        securityViewModel.pwdSwitchChanged().observe(this) { result ->
            if (result.isSuccess) {
                finish()
            }
        }
        // Each country result triggers a new code request, so a code goes out automatically once
        // the region lookup returns.
        countryViewModel.searchSingleCountryLiveData
            .observe(this) {
                countryInfo = it
                areaMobileInput?.setAreaIcon(countryInfo?.icon)
                requestClosePassword()
            }
        // With no region code, no lookup runs and no code is sent until the user taps send.
        if (!this.userInfo?.regionCode.isNullOrEmpty()) {
            this.userInfo?.regionCode?.let { requestCountryCode(regionCode = it) }
        }
        verifyCodeView?.setAutoScrollConfig(rootLayout)
    }

    /**
     * An invalid code only marks the field with a rule error; no close request is made.
     */
    private fun submitVerifyCode() {
        closeInput()
        val code = verifyCodeView?.getVerifyCode()
        if (!securityViewModel.checkVerifyCode(requireActivity(), code)) {
            verifyCodeView?.setTextRuleError()
        } else {
            securityViewModel.closeSecurityPwd(
                requireActivity(),
                StringFog.decrypt(""),
                code
            )
        }
    }

    /**
     * Used by the send action and after the country lookup; passes the account's encrypted mobile,
     * area code and region code, any of which may be null.
     */
    private fun requestClosePassword() {
        securityViewModel.sendVerifyCode(
            requireActivity(),
            StringFog.decrypt(""),
            StringFog.decrypt(""),
            userInfo?.encryptMobile,
            userInfo?.areaCode,
            userInfo?.regionCode
        )
    }

    /**
     * The match arrives through searchSingleCountryLiveData, which is observed in setup.
     */
    private fun requestCountryCode(regionCode: String) {
        countryViewModel.searchCountry(regionCode)
    }
}
