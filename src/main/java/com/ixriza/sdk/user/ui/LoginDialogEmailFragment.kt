/*
 * Runs the email step of a login dialog: it validates an email and then opens a follow-up route
 * through RouteUtil with a Bundle of arguments. There are three ways out. The next button asks
 * EmailViewModel to check the account, and the result comes back on accountCheckLiveData, which
 * opens the next screen. Picking a listed account routes by its userid. Filling the password field
 * while an email is present routes at once with both values. Every route first hides the parent
 * fragment, and the view model's operation results start or stop the button.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.launch.base.HostFragment
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.hide
import com.ixriza.sdk.user.base.widget.EmailInputEnableAutofillView
import com.ixriza.sdk.user.base.widget.EmailInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel

class LoginDialogEmailFragment : BaseFragment() {

    private val emailInputView: EmailInputEnableAutofillView? by if (view == null) {
        FindViewLazy<EmailInputEnableAutofillView>(this, R.id.llEmailName)
    } else {
        FindViewLazy<EmailInputEnableAutofillView>(view!!, R.id.llEmailName)
    }
    private val sendButton: SendButton? by if (view == null) {
        FindViewLazy<SendButton>(this, R.id.btnNext)
    } else {
        FindViewLazy<SendButton>(view!!, R.id.btnNext)
    }
    private val passwordEditText: EditText? by if (view == null) {
        FindViewLazy<EditText>(this, R.id.etAutofillPassword)
    } else {
        FindViewLazy<EditText>(view!!, R.id.etAutofillPassword)
    }
    /**
     * Set only by setSelectedUserInfo, just before its userid is put into the route bundle.
     */
    var currentSelectedUser: UserListInfo? = null
    /**
     * Both view models are scoped to the activity, so other fragments in the same activity get the
     * same instances and the same LiveData.
     */
    private val emailViewModel by viewModels<EmailViewModel>(ownerProducer = { requireActivity() })
    val reportViewModel by viewModels<AnalyticsReportViewModel>(ownerProducer = { requireActivity() })

    /**
     * Kept in a field so the same observer instance is the one registered in setup.
     */
    private val emailOperationObserver: Observer<Int> = Observer {
        onEmailOperationResult(it)
    }

    override fun layoutId(): Int {
        return R.layout.uc_login_dialog_email
    }

    override fun setup() {
        emailInputView?.toggleExpand(true)
        emailInputView?.setImeActionDoneAndRelatedButton(sendButton)
        emailInputView?.setEmailSelectedListener(object : EmailInputView.EmailSelectedListener {
            override fun onEmailSelected(userListInfo: UserListInfo) {
                closeInput()
                setSelectedUserInfo(userListInfo)
            }
        })
        emailInputView?.setShowPopupListMaxCount(3.5f)
        // Any change to the password field, typed or autofilled, can route right away, without the
        // next button or an account check.
        passwordEditText?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
            override fun afterTextChanged(s: Editable?) {
                val account = emailInputView?.getEmail()
                val password = passwordEditText?.text?.toString()
                // Both values must be non-empty. After that, each further edit routes again,
                // because nothing here clears the fields or removes the watcher.
                if (!account.isNullOrEmpty() && !password.isNullOrEmpty()) {
                    if (!emailViewModel.isEmailValid(requireActivity(), account)) {
                        emailInputView?.setTextRuleError()
                        return
                    }
                    closeInput()
                    parentFragment?.hide()
                    val bundle = Bundle()
                    bundle.putString(StringFog.decrypt(""), account)
                    bundle.putString(StringFog.decrypt(""), password)
                    bundle.putInt(StringFog.decrypt(""), 1)
                    bundle.putInt(StringFog.decrypt(""),
                        4
                    )
                    bundle.putString(StringFog.decrypt(""), StringFog.decrypt(""))
                    RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle, false)
                }
            }
        })
        val email = emailInputView?.getEmail()
        // Sets the starting enabled state from any email already in the field when setup runs.
        sendButton?.isEnabled = !email.isNullOrEmpty()
        sendButton?.addRelatedEditText(emailInputView?.getEditText())
        sendButton?.setOnClickListener {
            onNextClick(it)
        }
        // The fragment is the lifecycle owner, so every account-check result delivered while it is
        // active opens the next screen.
        emailViewModel.accountCheckLiveData().observe(this) {
            openNextScreen(it)
        }
        emailViewModel.operationResultLiveData().observe(this, emailOperationObserver)

        parentFragment?.requireView()?.let {
            emailInputView?.setAutoScrollConfig(it)
        }
    }

    private fun onNextClick(v: View?) {
        closeInput()
        // An email that fails the local check stops here, so checkAccount and the analytics event
        // are skipped.
        val checkResult = emailViewModel.isEmailValid(requireActivity(), emailInputView?.getEmail())
        if (!checkResult) {
            emailInputView?.setTextRuleError()
            return
        }
        // 检测邮箱
        emailViewModel.checkAccount(requireActivity(), emailInputView?.getEmail())
        // The event is reported only when the parent fragment is a HostFragment.
        if (parentFragment is HostFragment) {
            reportViewModel.reportEvent(StringFog.decrypt(""), StringFog.decrypt(""))
        }
    }

    private fun openNextScreen(body: PassportAccountCheckResult) {
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""), emailInputView?.getEmail())
        bundle.putString(StringFog.decrypt(""), StringFog.decrypt(""))
        bundle.putInt(StringFog.decrypt(""), 1)
        // The int differs by result: 4 when the passport already exists, 5 otherwise, and only the
        // second case also carries isValidFlag.
        if (body.isPassportCreated) {
            bundle.putInt(StringFog.decrypt(""),  4)
        } else {
            bundle.putInt(StringFog.decrypt(""),  5)
            bundle.putBoolean(StringFog.decrypt(""), body.isValidFlag)
        }
        parentFragment?.hide()
        RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle, false)
    }

    private fun onEmailOperationResult(type: Int) {
        // Only 1 starts the button; every other value, including 0 and negatives, stops it.
        if (type == 1) {
            sendButton?.start()
        } else {
            sendButton?.stop()
        }
    }

    fun setSelectedUserInfo(userListInfo: UserListInfo?) {
        if (userListInfo?.name == null ||TextUtils.equals(userListInfo.name, emailInputView?.getEmail()) ) {
            return
        }
        currentSelectedUser = userListInfo
        parentFragment?.hide()
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt(""), currentSelectedUser?.userid)
        bundle.putInt(StringFog.decrypt(""), 1)
        bundle.putInt(StringFog.decrypt(""), 4)
        bundle.putString(StringFog.decrypt(""),StringFog.decrypt(""))

        RouteUtil.open(requireActivity(), StringFog.decrypt(""), bundle, false)
    }

}
