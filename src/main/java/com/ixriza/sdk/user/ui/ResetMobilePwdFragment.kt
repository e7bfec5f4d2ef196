/*
 * Drives a password-reset screen in which the user proves ownership of a mobile number with an SMS
 * code and then sets a new password. `setup` fills the area code, number and region from the
 * fragment arguments, falling back to the stored account, and wires the input widgets together. It
 * then picks a country, either the default one or one looked up by region code, and may send a
 * code on its own. `mobileViewModel` LiveData streams drive the send-code widget, the confirm
 * button and the exit after success. `isMobileEdited` decides throughout whether the typed number
 * or the stored encrypted one is sent.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.encrypt
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ResetPwdServiceManager
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.account.AccountInfo
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.PassportResetPasswordResult
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

internal class ResetMobilePwdFragment : BaseUCFragment() {

    /**
     * Read from the arguments in `setup`, then passed to the reset dialog and to the report event.
     */
    private var account: String? = null
    /**
     * Current country, set from the default, the picker or a region search; it supplies the region
     * code and regex used to check and send the number.
     */
    private var country: CountryMobileAreaCodeInfo? = null
    /**
     * Captured when the country picker opens, so focus can go back to the mobile field once the
     * picker returns.
     */
    private var mobileInputFocused = false
    /**
     * Number first shown in `llArea`; `isMobileEdited` compares the field against it to detect
     * user edits.
     */
    private var mobile: String? = ""
    /**
     * Encrypted form of the number shown at start; it is sent instead of the field text while the
     * number is unedited.
     */
    private var encryptMobile: String? = ""

    /**
     * Account passed to the fragment if present, otherwise the one read from `AccountManager`'s
     * stored copy; evaluated once.
     */
    private val userInfo: AccountInfo? by lazy {
        accountInfo ?: AccountManager.getInstance().accountFromSp
    }

    /**
     * Defaults to false when the argument or the arguments bundle is missing.
     */
    val isLaunchLogin: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    /**
     * Each view property is resolved lazily through `FindViewLazy`, so it is only looked up on
     * first access.
     */
    val tvContentTitle: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle)
    else FindViewLazy<TextView>(view!!, R.id.tvContentTitle))

    val ivBack: ImageView? by (if (view == null) FindViewLazy<ImageView>(this, R.id.ivBack)
    else FindViewLazy<ImageView>(view!!, R.id.ivBack))

    private val btnConfirm: SendButton? by (if (view == null) FindViewLazy<SendButton>(this, R.id.btnConfirm)
    else FindViewLazy<SendButton>(view!!, R.id.btnConfirm))

    private val llNewPwd: EmailPasswordView? by (if (view == null) FindViewLazy<EmailPasswordView>(this, R.id.llNewPwd)
    else FindViewLazy<EmailPasswordView>(view!!, R.id.llNewPwd))

    private val llVerifyCode: EmailVerifyCodeView? by (if (view == null) FindViewLazy<EmailVerifyCodeView>(this, R.id.llVerifyCode)
    else FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llVerifyCode))

    private val llArea: AreaMobileInputView? by (if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
    else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea))

    private val tvPwdHint: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvPwdHint)
    else FindViewLazy<TextView>(view!!, R.id.tvPwdHint))

    private val llResetPwdArea: View? by (if (view == null) FindViewLazy<View>(this, R.id.llResetPwdArea)
    else FindViewLazy<View>(view!!, R.id.llResetPwdArea))

    override fun layoutId(): Int = R.layout.uc_mobile_pwd_reset_fragment

    override fun resetDimension() {
        // Extra side padding applies only when both conditions hold; otherwise the layout padding
        // is left unchanged.
        if (isLandscape && isLaunchLogin) {
            val margin = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
            llResetPwdArea?.setPadding(margin, 0, margin, 0)
        }
    }

    override fun setup() {
        hideTitle()
        tvContentTitle?.text = getStringById(R.string.sdk_reset_password_title)
        countryViewModel.openCountryDatabase()
        ivBack?.setOnClickListener {
            // Closes the country database opened just above before leaving, so every exit through
            // the back button releases it.
            countryViewModel.closeCountryDatabase()
            finish()
        }

        lastVisibleViewOpenedKeyboard = btnConfirm
        lastEditText = llNewPwd?.editText
        account = arguments?.getString(StringFog.decrypt(""))
        val showMobileEdit = arguments?.getBoolean(StringFog.decrypt(""), true) ?: true
        var bundleAreaCode = arguments?.getString(StringFog.decrypt(""))
        var bundleMobile = arguments?.getString(StringFog.decrypt(""))
        var regionCode = arguments?.getString(StringFog.decrypt(""))
        encryptMobile = arguments?.getString(StringFog.decrypt(""))

        // Missing argument values fall back to the stored account, so the screen can open with no
        // extras at all.
        if (bundleAreaCode.isNullOrEmpty()) {
            bundleAreaCode = userInfo?.areaCode ?: ""
        }
        // A number that is neither digits nor masking stars is replaced too, and `encryptMobile`
        // is swapped along with it so the shown and encrypted numbers stay a matching pair.
        if (bundleMobile.isNullOrEmpty() || !CheckUtil.isNumberOrStar(bundleMobile)) {
            bundleMobile = userInfo?.mobile ?: ""
            encryptMobile = userInfo?.encryptMobile ?: ""
        }
        if (regionCode.isNullOrEmpty()) {
            regionCode = userInfo?.regionCode
        }
        mobile = bundleMobile

        val inputViewList = mutableListOf<View?>(llVerifyCode)
        llArea?.setCanEditable(showMobileEdit)
        // Only an editable number gets the country picker, focus chaining and a link to the
        // confirm button; a read-only one just loses its background.
        if (showMobileEdit) {
            llArea?.setCountryClickListener {
                mobileInputFocused = llArea?.getEditText()?.isFocused == true
                val action = if (isLandscape) StringFog.decrypt("") else StringFog.decrypt("")
                RouteUtil.open(requireActivity(), action)
            }
            inputViewList.add(llArea)
            llArea?.setNextFocusEditText(llVerifyCode?.editText)
            llArea?.setImeActionNext()
            llArea?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
            btnConfirm?.addRelatedEditText(llArea?.getEditText())
        } else {
            llArea?.background = null
        }

        llArea?.setAreaCode(bundleAreaCode)
        llArea?.setMobile(mobile)
        llArea?.toggleExpand(false)

        llNewPwd?.setTextHint(getStringById(R.string.sdk_new_password_inputbox))
        llNewPwd?.setDefaultVisible(true)
        llNewPwd?.setImeActionDoneAndRelatedButton(btnConfirm)
        btnConfirm?.addRelatedEditText(llNewPwd?.editText)
        llNewPwd?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, isFocused: Boolean) {
                // The password rule hint is shown only while the new password field has focus.
                tvPwdHint?.visibility = if (isFocused) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(v, isFocused)
            }
        })

        btnConfirm?.setOnClickListener {
            closeInput()
            submitReset()
        }

        llVerifyCode?.setSendText(getStringById(R.string.sdk_send_button))
        llVerifyCode?.editText?.hint = getStringById(R.string.sdk_uc_mobileCode_inputbox)
        llVerifyCode?.setSendVerifyAction {
            closeInput()
            sendVerifyCode()
        }
        llVerifyCode?.setNextFocusEditText(llNewPwd?.editText)
        llVerifyCode?.setImeActionNext()
        llVerifyCode?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)
        btnConfirm?.addRelatedEditText(llVerifyCode?.editText)

        // The confirm button starts disabled; the edit texts registered through
        // `addRelatedEditText` are tied to it.
        btnConfirm?.isEnabled = false
        // Status codes reported while sending the verification code
        mobileViewModel.mobileSendVerifyCodeLiveData.observe(this) { status: Int ->
            if (status == 1) {
                // Statuses 1 and 4 toggle the send control, 2 and 5 start its countdown, and any
                // other value is ignored.
                llVerifyCode?.setEnable(false)
            } else if (status == 2) {
                llVerifyCode?.start()
            } else if (status == 4) {
                llVerifyCode?.setEnable(true)
            } else if (status == 5) {
                llVerifyCode?.start()
            } else if (status == 7) {
                llVerifyCode?.setEnable(true)
                // Status 7 re-enables sending and opens the reset dialog with the hint for an
                // account without a bound mobile.
                ResetPwdServiceManager.showResetPwdDialog(this,
                    Bundle(),
                    account,
                    false,
                    R.string.sdk_uc_unverifyemail_unboundmobile_hint)
            }
        }
        mobileViewModel.resetPasswordLiveData.observe(this) { result: PassportResetPasswordResult ->
            if (result.isStart) {
                btnConfirm?.start()
            } else if (result.isCompleted) {
                btnConfirm?.stop()
            } else if (result.isOperationSuccess) {
                ToastUtil.showToastShort(activity, R.string.sdk_password_reset_successfully_message)
                // Back is disabled during the 800 ms wait, and the delayed task then triggers its
                // click to close the page.
                ivBack?.isEnabled = false
                // Publish the follow-up result, then leave the page
                postDelayed(800L, {
                    mobileViewModel.resetPasswordLiveData.value = PassportResetPasswordResult(false, false, true, false,
                        result.userName, result.encryptMobile, result.country)
                    ivBack?.performClick()
                }, runnableTaskHelper)
            }
        }
        mobileViewModel.pickerCountryLiveData.observe(this) { info: CountryMobileAreaCodeInfo? ->
            if (null != info) {
                country = info
                llArea?.setCountry(country)
            }
            // The delay matches the picker's transition time, so focus and the keyboard return
            // only after the picker has closed.
            if (mobileInputFocused) {
                val transitAnimTime: Long = resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong()
                postDelayed(transitAnimTime, {
                    focusMobileInput()
                }, runnableTaskHelper)
            }
        }
        countryViewModel.searchSingleCountryLiveData.observe(this) { resultInfo: CountryMobileAreaCodeInfo? ->
            country = resultInfo
            llArea?.setCountry(country)
            requestCodeIfFilled(showMobileEdit)
        }
        // With no region code, the default country is used and a code is sent after 1000 ms;
        // otherwise the search result's observer sends it.
        if (regionCode.isNullOrEmpty()) {
            country = CountryManager.getInstance().defaultCountry
            llArea?.setCountry(country)
            postDelayed(1000L, {
                requestCodeIfFilled(showMobileEdit)
            }, runnableTaskHelper)
        } else {
            loadCountryByRegion(regionCode)
        }

        llResetPwdArea?.let { llArea?.setAutoScrollConfig(it) }
        llVerifyCode?.setAutoScrollConfig(llResetPwdArea)
        llNewPwd?.setAutoScrollConfig(llResetPwdArea, tvPwdHint)
    }

    /**
     * An unedited number is sent as its stored encrypted form; once edited, as the typed text.
     */
    private fun getMobileText(): String? {
        return if (isMobileEdited()) llArea?.getMobile() else encryptMobile
    }

    private fun focusMobileInput() {
        // Focus and the keyboard are requested only when the number field is empty.
        if (llArea?.getMobile().isNullOrEmpty()) {
            llArea?.getEditText()?.requestFocus()
            openInput(llArea?.getEditText())
        }
    }

    private fun isMobileEdited(): Boolean {
        // True when no encrypted number exists or the field differs from `mobile`; for example,
        // with `encryptMobile` set and the field still showing the initial number, this is false.
        return (encryptMobile.isNullOrEmpty() || !TextUtils.equals(mobile, llArea?.getMobile()))
    }

    private fun requestCodeIfFilled(showMobileEdit: Boolean) {
        if (!llArea?.getMobile().isNullOrEmpty()) {
            sendVerifyCode()
        }
    }

    private fun sendVerifyCode() {
        // Collects the country fields and the number to send, and stops with a rule error on the
        // number field if validation fails.
        val deviceId: String = IxriZaCore.getGamePlayerName()
        val regionCode: String? = country?.regionCode
        val isMobileEdited = isMobileEdited()
        val mobile: String? = getMobileText()
        val isInputValid = checkInputValid()
        if (!isInputValid) {
            llArea?.setTextRuleError()
            return
        }
        mobileViewModel.sendVerifyCodeWithStatus(requireActivity(),
            isMobileEdited,
            mobile,
            llArea?.getAreaCode(),
            regionCode,
            deviceId,
            country?.regex)
    }

    private fun loadCountryByRegion(regionCode: String?) {
        // A null region becomes an empty search string; the result arrives through
        // `searchSingleCountryLiveData`.
        countryViewModel.searchCountry(regionCode ?: "")
    }

    private fun checkInputValid(): Boolean {
        val isMobileEdited = isMobileEdited()
        val mobile = getMobileText()
        val areaCode = llArea?.getAreaCode()
        // Only an edited number is checked against the country's rule; an unedited one is sent as
        // its stored encrypted value and skips the check.
        if (isMobileEdited) {
            val result: Boolean = mobileViewModel.checkMobile(requireActivity(), areaCode, mobile, country?.regionCode, country?.regex)
            if (!result) {
                return false
            }
        }

        return true
    }

    private fun submitReset() {
        // The number is checked first, then the new password rule, and the first failure marks
        // only its own field before returning.
        closeInput()

        val account: String? = llNewPwd?.password
        val mobile: String? = llArea?.getMobile()
        val isMobileEdited = isMobileEdited()
        val areaCode = llArea?.getAreaCode()
        val verifyCode: String? = llVerifyCode?.verifyCode
        val inputValid = checkInputValid()
        if (!inputValid) {
            llArea?.setTextRuleError()
            return
        }
        val ruleValid = mobileViewModel.checkNewPasswordRule(requireActivity(), account)
        if (!ruleValid) {
            llNewPwd?.setTextRuleError()
            return
        }
        mobileViewModel.resetMobilePassword(requireActivity(),
            isMobileEdited,
            mobile,
            encryptMobile,
            areaCode,
            verifyCode,
            country,
            account,
            account)
        // The report is sent as soon as the request is issued, before any result arrives.
        reportResetEvent()
    }

    private fun reportResetEvent() {
        // The reported number is encrypted here if it was edited; otherwise the stored encrypted
        // form is used as is.
        var mobile: String? = null
        if (isMobileEdited()) {
            mobile = llArea?.getMobile()
            try {
                mobile = encrypt(mobile)
            } catch (ignore: Throwable) {
            }
        } else {
            mobile = encryptMobile
        }
        reportViewModel.reportResetPassword(account,
            StringFog.decrypt(""),
            mobile)
    }
}
