/*
 * Resets the security password using the mobile number already stored on the account. The number
 * is shown read-only, a verification code is sent to it, and the new password plus code are
 * submitted through securityViewModel. setup wires the views and subscribes to four LiveData
 * streams, and results come back through handleVerifyCodeState and handleResetResult, which drive
 * the code view and the confirm button. The country database is opened in setup, and the back
 * handler is the only place here that closes it. On success the screen waits briefly and then runs
 * that same back handler.
 */
package com.ixriza.sdk.user.ui

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.SecurityResetPasswordResult
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName("resetsafepassbymobile")
class ResetSecurityPwdByMobileFragment : BaseUCFragment() {

    /**
     * Tag of the screen to return to on back; a missing arguments bundle or key yields an empty
     * string.
     */
    private val previousFragmentTag by lazy { arguments?.getString(StringFog.decrypt("")) ?: "" }
    private var areaCode: String? = ""
    private var mobile: String? = ""
    private var selectedCountry: CountryMobileAreaCodeInfo? = null
    private var encryptMobile: String? = ""
    /**
     * Resolved once on first access: the fragment's accountInfo if set, otherwise the account
     * stored by AccountManager. It may still be null, so every use below is null-safe.
     */
    private val userInfo by lazy { accountInfo ?: AccountManager.getInstance().accountFromSp }

    // Views are looked up lazily, from the fragment or from its root view if it already exists
    private val backgroundView: View? by (
        if (view == null) FindViewLazy<View>(this, R.id.rl_background)
        else FindViewLazy<View>(view!!, R.id.rl_background)
    )
    private val tvContentTitle: TextView? by (
        if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle)
        else FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    )
    private val ivBack: ImageView? by (
        if (view == null) FindViewLazy<ImageView>(this, R.id.ivBack)
        else FindViewLazy<ImageView>(view!!, R.id.ivBack)
    )
    private val areaMobileView: AreaMobileInputView? by (
        if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
        else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)
    )
    private val confirmButton: SendButton? by (
        if (view == null) FindViewLazy<SendButton>(this, R.id.btnConfirm)
        else FindViewLazy<SendButton>(view!!, R.id.btnConfirm)
    )
    private val hintView: TextView? by (
        if (view == null) FindViewLazy<TextView>(this, R.id.tvHint)
        else FindViewLazy<TextView>(view!!, R.id.tvHint)
    )
    private val verifyCodeView: EmailVerifyCodeView? by (
        if (view == null) FindViewLazy<EmailVerifyCodeView>(this, R.id.llVerifyCode)
        else FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llVerifyCode)
    )
    private val newPwdView: EmailPasswordView? by (
        if (view == null) FindViewLazy<EmailPasswordView>(this, R.id.llNewPwd)
        else FindViewLazy<EmailPasswordView>(view!!, R.id.llNewPwd)
    )
    private val pwdHintView: TextView? by (
        if (view == null) FindViewLazy<TextView>(this, R.id.tvPwdHint)
        else FindViewLazy<TextView>(view!!, R.id.tvPwdHint)
    )

    /**
     * Shows the previous screen, closes the country database opened in setup, then finishes. The
     * success path in handleResetResult reuses this through performClick.
     */
    private val onBackClick = View.OnClickListener { _ ->
        showPreviousFromBackStack(previousFragmentTag)
        countryViewModel.closeCountryDatabase()
        finish()
    }

    private val onConfirmClick = View.OnClickListener { _ ->
        closeInput()
        resetPassword()
    }

    override fun layoutId(): Int = R.layout.uc_security_pwd_reset_by_mobile_fragment

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(R.string.sdk_uc_reset_security_password_title)
        countryViewModel.openCountryDatabase()
        ivBack?.setOnClickListener(onBackClick)
        lastVisibleViewOpenedKeyboard = confirmButton
        lastEditText = newPwdView?.editText
        if (isLandscape) {
            hideTitle()
        }
        if (isRtl) {
            hintView?.gravity = Gravity.RIGHT
            pwdHintView?.gravity = Gravity.RIGHT
            tvContentTitle?.gravity = Gravity.RIGHT
        }
        // A missing account or field becomes an empty string, so the emptiness check near the end
        // of setup treats both cases the same.
        areaCode = userInfo?.areaCode ?: ""
        mobile = userInfo?.mobile ?: ""
        encryptMobile = userInfo?.encryptMobile ?: ""

        // The number comes from the account and cannot be edited here, which matches
        // sendVerifyCode always using the stored account values.
        areaMobileView?.setCanEditable(false)
        areaMobileView?.background = null
        areaMobileView?.setAreaCode(areaCode)
        areaMobileView?.setMobile(mobile)
        areaMobileView?.setImeActionNext()
        areaMobileView?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)

        newPwdView?.setTextHint(getStringById(R.string.sdk_modify_security_pwd_new_inputbox))
        newPwdView?.setDefaultVisible(true)
        newPwdView?.setImeActionDoneAndRelatedButton(confirmButton)
        // Shows the password rule hint only while the new password field has focus. It then
        // forwards to the shared listener so the common focus handling still runs.
        newPwdView?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                pwdHintView?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(v, hasFocus)
            }
        })
        confirmButton?.setOnClickListener(onConfirmClick)
        verifyCodeView?.setSendText(getStringById(R.string.sdk_send_button))
        verifyCodeView?.editText?.hint = getStringById(R.string.sdk_uc_mobileCode_inputbox)
        verifyCodeView?.setNextFocusEditText(newPwdView?.editText)
        verifyCodeView?.setImeActionNext()
        verifyCodeView?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        verifyCodeView?.setSendVerifyAction {
            closeInput()
            sendVerifyCode()
        }
        // The three inputs are registered with the confirm button as related fields, and the
        // button starts disabled.
        confirmButton?.addRelatedEditText(areaMobileView?.getEditText())
        confirmButton?.addRelatedEditText(newPwdView?.editText)
        confirmButton?.addRelatedEditText(verifyCodeView?.editText)
        confirmButton?.isEnabled = false
        securityViewModel.verifyCodeState().observe(this) { state ->
            handleVerifyCodeState(state)
        }
        securityViewModel.resetPasswordResult().observe(this) { result ->
            handleResetResult(result)
        }
        // A null pick is ignored; otherwise the picked country replaces the displayed one.
        mobileViewModel.pickerCountryLiveData.observe(this) { result ->
            result?.apply {
                selectedCountry = this
                areaMobileView?.setCountry(selectedCountry)
            }
        }
        // Answer to loadCountryByRegion: shows the country's icon and, if a number is shown, sends
        // the code right away. A null result clears selectedCountry and passes a null icon.
        countryViewModel.searchSingleCountryLiveData.observe(this) { result ->
            selectedCountry = result
            areaMobileView?.setAreaIcon(selectedCountry?.icon)
            sendCodeIfMobileEntered()
        }

        // With no area code, the default country is shown and a send is tried after one second.
        // With an area code and a region code, the country is looked up and the send happens in
        // the search observer above. With an area code but no region code, nothing is sent
        // automatically.
        if (TextUtils.isEmpty(areaCode)) {
            selectedCountry = CountryManager.getInstance().defaultCountry
            areaMobileView?.setCountry(selectedCountry)
            postDelayed(1000L, {
                sendCodeIfMobileEntered()
            }, runnableTaskHelper)
        } else if (!userInfo?.regionCode.isNullOrEmpty()) {
            loadCountryByRegion(userInfo?.regionCode!!)
        }
        newPwdView?.setAutoScrollConfig(backgroundView, pwdHintView)
        verifyCodeView?.setAutoScrollConfig(backgroundView)
    }

    /**
     * Sends only when the mobile view holds a number; for example, an account without a mobile
     * leaves it empty, so nothing is sent.
     */
    private fun sendCodeIfMobileEntered() {
        if (TextUtils.isEmpty(areaMobileView?.getMobile())) {
            return
        }
        sendVerifyCode()
    }

    private fun loadCountryByRegion(region: String) {
        countryViewModel.searchCountry(region)
    }

    /**
     * Validates the password first, then the code. The first failure marks only that field and
     * stops, so a bad password with an empty code shows just the password error.
     */
    private fun resetPassword() {
        closeInput()
        val clientNewPassword = newPwdView?.password
        val clientNewVerifyCode = verifyCodeView?.verifyCode
        if (!securityViewModel.checkPassword(requireActivity(), clientNewPassword)) {
            newPwdView?.setTextRuleError()
            return
        }
        if (!securityViewModel.checkVerifyCode(requireActivity(), clientNewVerifyCode)) {
            verifyCodeView?.setTextRuleError()
            return
        }
        securityViewModel.resetSecurityPassword(
            requireActivity(), StringFog.decrypt(""), clientNewPassword, clientNewVerifyCode
        )
    }

    /**
     * Flags are checked in order. Start and completed only switch the button's progress state and
     * return, so success is handled only when neither is set.
     */
    private fun handleResetResult(result: SecurityResetPasswordResult) {
        if (result.isStart) {
            confirmButton?.start()
            return
        }
        if (result.isCompleted) {
            confirmButton?.stop()
            return
        }
        if (result.isOperationSuccess) {
            ToastUtil.showToastShort(activity, R.string.sdk_modify_security_pwd_success_message)
            // Disabling back blocks taps on it during the 800 ms pause. After the pause, a
            // closed-all result is set on the same LiveData this observer listens to, and then the
            // back handler runs.
            ivBack?.isEnabled = false
            postDelayed(800L, {
                securityViewModel?.resetPasswordResult()?.setValue(SecurityResetPasswordResult(isClosedAll = true))
                ivBack?.performClick()
            }, runnableTaskHelper)
        }

    }

    /**
     * Only states 2 and 5 call start on the code view; every other value is ignored.
     */
    private fun handleVerifyCodeState(state: Int) {
        when (state) {
            2 -> verifyCodeView?.start()
            5 -> verifyCodeView?.start()
        }
    }

    /**
     * The number, area code and region come from the stored account, not from selectedCountry or
     * the input view. A country picked on screen therefore changes only what is displayed.
     */
    private fun sendVerifyCode() {
        securityViewModel.sendMobileVerifyCode(
            requireActivity(), StringFog.decrypt(""), StringFog.decrypt(""),
            userInfo?.encryptMobile, userInfo?.areaCode, userInfo?.regionCode
        )
    }

}
