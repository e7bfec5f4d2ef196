/*
 * A login screen where the user enters a mobile number with a country area code, then continues to
 * another route. setup wires the input view, send button and a hidden autofill password field, and
 * subscribes to MobileViewModel LiveData. Submitting validates the number and asks the view model
 * for an account check, whose result comes back through accountCheckLiveData to
 * routeAfterAccountCheck. Picking a country, picking a saved user, or filling the password field
 * each hide the parent fragment and open a route through RouteUtil with a Bundle.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.launch.base.HostFragment
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.CheckUtil
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel

class LoginDialogMobileFragment : BaseFragment() {
    /**
     * Scoped to the activity rather than this fragment, so any other fragment in the same activity
     * that asks for these view models gets the same instances and the same LiveData values.
     */
    val emailViewModel by viewModels<EmailViewModel>(ownerProducer = { requireActivity() })
    val mobileViewModel by viewModels<MobileViewModel>(ownerProducer = { requireActivity() })
    val reportViewModel by viewModels<AnalyticsReportViewModel>(ownerProducer = { requireActivity() })

    /**
     * Kept as a field and passed to observe, so the same observer instance serves
     * mobileOperationResultLiveData for the whole setup.
     */
    private val sendStateObserver = Observer<Int> {
        updateSendButton(it)
    }

    // Views are looked up from the fragment until a view exists, otherwise from that view
    private val areaMobileInput: AreaMobileInputView? by if (view == null) {
        FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
    } else {
        FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)
    }
    private val sendButton: SendButton? by if (view == null) {
        FindViewLazy<SendButton>(this, R.id.btnNext)
    } else {
        FindViewLazy<SendButton>(view!!, R.id.btnNext)
    }
    private val autofillPassword: EditText? by if (view == null) {
        FindViewLazy<EditText>(this, R.id.etAutofillPassword)
    } else {
        FindViewLazy<EditText>(view!!, R.id.etAutofillPassword)
    }

    /**
     * Written only by setSelectedUserInfo, and only when the chosen user's name differs from the
     * typed mobile.
     */
    var currentSelectedUser: UserListInfo? = null
    private var selectedCountry: CountryMobileAreaCodeInfo? = null

    /**
     * Set on each country tap to whether the mobile EditText had focus. The picker observer then
     * uses it to refocus and reopen the keyboard only for a user who was typing.
     */
    private var countryPickerAnimateFlag = false

    override fun layoutId() = R.layout.uc_login_dialog_mobile

    override fun setup() {
        areaMobileInput?.toggleExpand(true)
        areaMobileInput?.setImeActionDoneAndRelatedButton(sendButton)
        areaMobileInput?.setSelectedListener(object : EmailInputView.EmailSelectedListener {
            override fun onEmailSelected(userListInfo: UserListInfo) {
                closeInput()
                setSelectedUserInfo(userListInfo)
            }
        })

        areaMobileInput?.setCountryClickListener {
            countryPickerAnimateFlag = areaMobileInput?.getEditText()?.isFocused == true
            //选择国家
            parentFragment?.hide()
            val params = Bundle()
            params.putString(StringFog.decrypt(""), StringFog.decrypt(""))
            RouteUtil.open(requireActivity(), StringFog.decrypt(""), params)
        }
        areaMobileInput?.setShowPopupListMaxCount(3.5f)
        // Seeds the enabled state from the current text, because no edit has yet happened to
        // update it.
        sendButton?.isEnabled = !areaMobileInput?.getMobile().isNullOrEmpty()
        sendButton?.addRelatedEditText(areaMobileInput?.getEditText())

        sendButton?.setOnClickListener {
            closeInput()
            submitMobile()
        }
        autofillPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Runs after every change to the password field. It does nothing until both mobile and
            // password are non-empty, so partial input never routes.
            override fun afterTextChanged(s: Editable?) {
                val mobileStr = areaMobileInput?.getMobile()
                val passwordStr = autofillPassword?.text?.toString()
                if (mobileStr.isNullOrEmpty() || passwordStr.isNullOrEmpty()) {
                    return
                }
                // A non-numeric mobile such as "12a4" shows a toast, marks the input as a rule
                // error and stops before any routing.
                if (!CheckUtil.isNumber(mobileStr)) {
                    ToastUtil.showToastShort(context, R.string.sdk_mobile_format_invalid_message)
                    areaMobileInput?.setTextRuleError()
                    return
                }
                closeInput()
                parentFragment?.hide()
                val params = Bundle()
                params.putString(StringFog.decrypt(""), areaMobileInput?.getMobile())
                params.putString(StringFog.decrypt(""), passwordStr)
                // The values 2 and 7 here match the pair that routeAfterAccountCheck sends when a
                // passport already exists, and the pair that setSelectedUserInfo sends.
                params.putInt(StringFog.decrypt(""), 2)
                params.putInt(StringFog.decrypt(""), 7)
                params.putString(StringFog.decrypt(""), StringFog.decrypt(""))
                RouteUtil.open(requireActivity(), StringFog.decrypt(""), params, false)
            }
        })
        mobileViewModel.accountCheckLiveData.observe(this) {
            routeAfterAccountCheck(it)
        }
        mobileViewModel.pickerCountryLiveData.observe(this) {
            // A null emission keeps the earlier selection, but the delayed refocus below may still
            // run.
            if (it != null) {
                selectedCountry = it
                areaMobileInput?.setCountry(selectedCountry)
            }
            if (countryPickerAnimateFlag) {
                // The delay is read from an integer resource, so the focus request runs only after
                // the picker transition of that length has finished.
                postDelayed(
                    resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong(),
                    { focusMobileInputIfEmpty() }
                )
            }
        }
        mobileViewModel.mobileOperationResultLiveData.observe(this, sendStateObserver)
        //选择默认国家
        selectedCountry = CountryManager.getInstance().getDefaultCountry()
        areaMobileInput?.setCountry(selectedCountry)
        parentFragment?.requireView()?.let {
            areaMobileInput?.setAutoScrollConfig(it)
        }
    }

    private fun submitMobile() {
        val country = areaMobileInput?.country
        val areaCode = areaMobileInput?.getAreaCode()
        val mobile = areaMobileInput?.getMobile()
        // When checkMobile returns false, the input shows an error and the method returns. In that
        // case no account check starts and no click is reported.
        if (!mobileViewModel.checkMobile(
                requireActivity(),
                areaCode,
                mobile,
                country?.regionCode,
                country?.regex
            )
        ) {
            areaMobileInput?.setTextRuleError()
            return
        }
        // The result is not returned here. It arrives later through accountCheckLiveData, whose
        // observer calls routeAfterAccountCheck.
        mobileViewModel.checkPassportAccount(
            requireActivity(), areaCode, mobile, country?.regionCode, country?.regex
        )

        // The click is reported only when the parent is a HostFragment. Any other parent still
        // gets the account check above.
        if (parentFragment is HostFragment) {
            reportViewModel.contentObjectClick(StringFog.decrypt(""), StringFog.decrypt(""))
        }
    }

    /**
     * 根据发送状态更新视图
     * */
    private fun updateSendButton(state: Int) {
        // Only state 1 starts the button and only states 3 and 4 stop it. Every other value leaves
        // the button as it is.
        when (state) {
            1 -> sendButton?.start()
            3, 4 -> sendButton?.stop()
            else -> {}
        }
    }

    private fun routeAfterAccountCheck(info: PassportAccountCheckResult) {
        val params = Bundle()
        params.putString(StringFog.decrypt(""), areaMobileInput?.getMobile())
        params.putString(StringFog.decrypt(""), areaMobileInput?.country?.regionCode)
        params.putString(StringFog.decrypt(""), StringFog.decrypt(""))
        params.putInt(StringFog.decrypt(""), 2)
        // An existing passport sends 7. Otherwise the bundle gets 8 plus info.isValidFlag, so the
        // flag is present only in the not-created case.
        if (info.isPassportCreated) {
            params.putInt(StringFog.decrypt(""), 7)
        } else {
            params.putInt(StringFog.decrypt(""), 8)
            params.putBoolean(StringFog.decrypt(""), info.isValidFlag)
        }
        // The mobile and region code are read from the input view at the moment the result
        // arrives, not when it was submitted.
        parentFragment?.hide()
        RouteUtil.open(requireActivity(), StringFog.decrypt(""), params, false)
    }

    private fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        val name = userListInfo?.name
        // Routing happens only for a non-null name that differs from the typed mobile. For
        // example, picking a user named "5551234" while "5551234" is already typed does nothing
        // and leaves currentSelectedUser unchanged.
        if (name != null && !TextUtils.equals(
                name,
                areaMobileInput?.getMobile()
            )
        ) {
            this.currentSelectedUser = userListInfo
            parentFragment?.hide()
            val params = Bundle()
            params.putString(StringFog.decrypt(""), this.currentSelectedUser?.userid)
            params.putInt(StringFog.decrypt(""), 2)
            params.putInt(StringFog.decrypt(""), 7)
            params.putString(StringFog.decrypt(""), StringFog.decrypt(""))
            RouteUtil.open(requireActivity(), StringFog.decrypt(""), params, false)
        }
    }

    /**
     * Called only from the delayed picker callback. It moves focus and opens the keyboard only
     * when the mobile field is still empty, so text that is already entered keeps its current
     * focus state.
     */
    private fun focusMobileInputIfEmpty() {
        if (TextUtils.isEmpty(areaMobileInput?.getMobile())) {
            areaMobileInput?.getEditText()?.requestFocus()
            openInput(areaMobileInput?.getEditText())
        }
    }
}
