/*
 * Confirms binding a phone number that arrives in the fragment arguments: it shows the fixed area
 * code and number, asks for a verification code and, when required, a new password, then calls
 * mobileViewModel.bindMobile. About one second after setup it requests a code by itself, and the
 * send action on verifyCodeView requests another through the same path. Results come back through
 * two LiveData streams: mobileSendVerifyCodeLiveData starts the code countdown, and
 * mobileOperationResultLiveData drives btnBind and, on success, a toast followed by setting
 * mobileBindLiveData. Delayed tasks are posted through runnableTaskHelper.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.base.widget.SendButton

@AnalyticsPVName(pvName = "mobilebindview")
class BindMobileStepTwoFragment : BaseEmailFragment() {

    /**
     * Each view property chooses its FindViewLazy delegate once, when the fragment object is
     * built; if view is null at that moment, the lookup is bound to the fragment rather than to a
     * root view.
     */
    val tvContentTitle: TextView? by
        if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle)
        else FindViewLazy<TextView>(view!!, R.id.tvContentTitle)

    val ivBack: ImageView? by
        if (view == null) FindViewLazy<ImageView>(this, R.id.ivBack)
        else FindViewLazy<ImageView>(view!!, R.id.ivBack)

    private val btnBind: SendButton? by
        if (view == null) FindViewLazy<SendButton>(this, R.id.btnBind)
        else FindViewLazy<SendButton>(view!!, R.id.btnBind)

    private val areaMobileInputView: AreaMobileInputView? by
        if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
        else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)

    private val passwordView: EmailPasswordView? by
        if (view == null) FindViewLazy<EmailPasswordView>(this, R.id.llPwd)
        else FindViewLazy<EmailPasswordView>(view!!, R.id.llPwd)

    private val tvPwdHint: TextView? by
        if (view == null) FindViewLazy<TextView>(this, R.id.tvPwdHint)
        else FindViewLazy<TextView>(view!!, R.id.tvPwdHint)

    private val verifyCodeView: EmailVerifyCodeView? by
        if (view == null) FindViewLazy<EmailVerifyCodeView>(this, R.id.llVerifyCode)
        else FindViewLazy<EmailVerifyCodeView>(view!!, R.id.llVerifyCode)

    private val rlBackground: View? by
        if (view == null) FindViewLazy<View>(this, R.id.rl_background)
        else FindViewLazy<View>(view!!, R.id.rl_background)

    /**
     * Missing arguments or a missing key give an empty string here and in the other string
     * arguments below.
     */
    private val mobileNumber by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    private val areaCode by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    /**
     * Null arguments make this true, while a Bundle without the key makes it false, because
     * Bundle.getBoolean defaults to false.
     */
    private val isNeedPassword by lazy {
        arguments?.getBoolean(StringFog.decrypt("")) != false
    }

    private val regionCode by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    private val regionRegex by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }

    override fun layoutId(): Int = R.layout.uc_bind_mobile_step_two_view

    /**
     * Kept in a field so that one Observer instance is registered for the result LiveData.
     */
    private val operationResultObserver = Observer<Int> {
        onMobileOperationResult(it)
    }

    /**
     * Result 1 calls btnBind.start and result 2 reports success; every other value calls
     * btnBind.stop.
     */
    private fun onMobileOperationResult(it: Int) {
        when (it) {
            1 -> {
                btnBind?.start()
            }
            2 -> {
                // The success text is built by substituting mobileNumber into the string resource.
                ToastUtil.showToastShort(
                    activity,
                    StringUtil.documentReplace(
                        getStringById(this, R.string.sdk_uc_bind_email_suc),
                        mobileNumber
                    )
                )
                // mobileBindLiveData becomes true only after an 800 ms delay, posted through
                // runnableTaskHelper.
                postDelayed(800L, {
                    mobileViewModel?.mobileBindLiveData?.value = true
                }, runnableTaskHelper)
            }
            else -> {
                btnBind?.stop()
            }
        }
    }

    override fun setup() {
        super.setup()

        hideTitle()
        tvContentTitle?.text = getStringById(this, R.string.sdk_bind_account_for_email_title)

        ivBack?.setOnClickListener {
            finish()
        }

        lastVisibleViewOpenedKeyboard = btnBind

        // The number is shown read-only and collapsed, prefilled from the arguments.
        areaMobileInputView?.apply {
            setCanEditable(false)
            toggleExpand(false)
            setAreaCode(areaCode)
            setMobile(mobileNumber)
        }

        passwordView?.setDefaultVisible(true)
        // The password hint is visible only while the password field has focus; the event is still
        // passed on to the shared focus listener.
        passwordView?.setEditTextFocusChangeListener(object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                tvPwdHint?.visibility = if (hasFocus) View.VISIBLE else View.GONE
                commonEditTextFocusChangeListener.onFocusChange(view, hasFocus)
            }
        })

        verifyCodeView?.setSendText(getStringById(this, R.string.sdk_send_button))
        verifyCodeView?.editText?.hint = getStringById(this, R.string.sdk_uc_mobileCode_inputbox)
        // Tapping send hides the keyboard and requests a fresh code through submitMobileBind.
        verifyCodeView?.setSendVerifyAction {
            closeInput()
            submitMobileBind()
        }
        verifyCodeView?.setEditTextFocusChangeListener(commonEditTextFocusChangeListener)

        // With a password, the keyboard goes from the code field to the password field, and Done
        // there is tied to btnBind, which also tracks the password field. Without one, Done on the
        // code field is tied to btnBind.
        if (isNeedPassword) {
            passwordView?.visibility = View.VISIBLE
            passwordView?.setImeActionDoneAndRelatedButton(btnBind)
            verifyCodeView?.setImeActionNext()
            verifyCodeView?.setNextFocusEditText(passwordView?.editText)
            btnBind?.addRelatedEditText(passwordView?.editText)
            lastEditText = passwordView?.editText
        } else {
            passwordView?.visibility = View.GONE
            verifyCodeView?.setImeActionDoneAndRelatedButton(btnBind)
            lastEditText = verifyCodeView?.editText
        }

        // The button starts disabled and always tracks the code field, whichever branch ran above.
        btnBind?.isEnabled = false
        btnBind?.addRelatedEditText(verifyCodeView?.editText)
        btnBind?.setOnClickListener {
            closeInput()
            submit()
        }

        mobileViewModel.mobileOperationResultLiveData.observe(this, operationResultObserver)

        mobileViewModel.mobileSendVerifyCodeLiveData.observe(this) {
            onVerifyCodeSent(it)
        }

        // A code is requested automatically 1000 ms after setup, with no user action.
        postDelayed(1000L, {
            submitMobileBind()
        }, runnableTaskHelper)

        passwordView?.setAutoScrollConfig(rlBackground, tvPwdHint)
    }

    private fun submitMobileBind() {
        val gamePlayerName = IxriZaCore.getGamePlayerName()
        mobileViewModel.sendVerifyCode( requireActivity(), mobileNumber, areaCode, regionCode,gamePlayerName,regionRegex)
    }

    /**
     * Types 2 and 5 both start the countdown on verifyCodeView; any other type is ignored.
     */
    override fun onVerifyCodeSent(verifyCodeType: Int) {
        when (verifyCodeType) {
            2 -> {
                verifyCodeView?.start()
            }
            5 -> {
                verifyCodeView?.start()
            }
        }
    }

    private fun submit() {
        reportViewModel.reportEvent(StringFog.decrypt(""), StringFog.decrypt(""))
        // Missing views give empty strings, which then go through the rule checks below.
        val password = passwordView?.getPassword() ?: ""
        val verifyCode = verifyCodeView?.getVerifyCode() ?: ""

        // Checks run in order, password first and only when required, then the code; the first
        // failure marks its field and returns without calling bindMobile.
        if (isNeedPassword && !mobileViewModel.checkNewPasswordRule(requireActivity(), password)) {
            passwordView?.setTextRuleError()
            return
        }

        if (!mobileViewModel.checkVerifyCodeRule(requireActivity(), verifyCode)) {
            verifyCodeView?.setTextRuleError()
            return
        }

        // isNeedPassword is sent together with password, so the view model receives the flag even
        // when the password field was hidden.
        mobileViewModel.bindMobile(
            requireActivity(),
            areaCode,
            mobileNumber,
            regionCode,
            password,
            verifyCode,
            isNeedPassword,
            getPageNameForPV()
        )
    }
}
