/*
 * Implements the first page of binding a mobile number. The user picks a country and types a
 * number, and pressing next checks it locally with MobileViewModel.checkMobile before asking the
 * server with checkIdentifyIdBind. The three view models are shared with the host activity, so the
 * bind-check result, the send state and the picked country arrive through their LiveData, while
 * scroll and page-change requests leave through EmailViewModel. handleCheckResult then shows a
 * toast or opens the next fragment through openNextStep or openBindConfirm, which differ only in
 * the boolean they pass. Focus and keyboard handling runs after the enter animation, on unhide and
 * after the country picker returns, and is skipped in landscape.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel

internal class BindMobileStepOneFragment : BaseFragment() {

    /**
     * Scoped to the activity through requireActivity, so each of these view models is the same
     * instance that other fragments of that activity see.
     */
    private val emailViewModel: EmailViewModel by viewModels({ requireActivity() })

    private val mobileViewModel: MobileViewModel by viewModels({ requireActivity() })

    private val reportViewModel: AnalyticsReportViewModel by viewModels({ requireActivity() })

    // Views are looked up through the fragment while no view exists yet, otherwise through the view itself
    private val areaInputView: AreaMobileInputView? by (if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea)
        else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea))
    private val sendButton: SendButton? by (if (view == null) FindViewLazy<SendButton>(this, R.id.btnNext)
        else FindViewLazy<SendButton>(view!!, R.id.btnNext))
    private val emailButton: View? by (if (view == null) FindViewLazy<View>(this, R.id.btnEmail)
        else FindViewLazy<View>(view!!, R.id.btnEmail))

    /**
     * Supplies the area code, regionCode and regex for validation and for the next page's
     * arguments; setup sets it to the CountryManager default, and any non-null country from the
     * picker replaces it.
     */
    private var countryInfo: CountryMobileAreaCodeInfo? = null

    /**
     * Read once from the fragment arguments; a missing bundle or key gives false, which hides the
     * email button in setup.
     */
    private val canChange: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }

    /**
     * Records whether the number field had focus when the country picker was opened, so focus and
     * scrolling are restored only in that case when the picked country arrives.
     */
    private var inputFocused = false

    /**
     * Kept as a field so one Observer instance is registered on mobileOperationResultLiveData.
     */
    private val sendStateObserver = Observer<Int> {
        updateSendButton(it)
    }

    /**
     * Landscape skips refreshInputFocus, so the keyboard is not opened automatically there.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (isLandscape()) {
            return
        }
        refreshInputFocus()
    }

    override fun onDestroyView() {
        // A page that is hidden when its view is destroyed sends no page report.
        if (!isHidden) {
            reportViewModel.reportPage(false, StringFog.decrypt(""))
        }
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isLandscape()) {
                return
            }
            refreshInputFocus()
            delayComputeScrollY()
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_bind_mobile_step_one_view
    }

    override fun setup() {
        areaInputView?.toggleExpand(false)
        areaInputView?.getEditText()?.setHint(
            getStringById(
                R.string.sdk_uc_mobile_inputbox
            )
        )
        areaInputView?.setCountryClickListener {
            val editText = areaInputView?.getEditText()
            // Read before the picker route opens so that the pickerCountry observer can tell
            // afterwards whether to restore focus.
            inputFocused = editText != null && editText.isFocused()
            // Landscape and portrait open the country picker under different route keys.
            RouteUtil.open(requireActivity(),
                if (isLandscape()) {
                    StringFog.decrypt("")
                } else {
                    StringFog.decrypt("")
                }
            )
        }
        areaInputView?.setImeActionDoneAndRelatedButton(sendButton)
        // The button starts disabled before it is linked to the number field.
        sendButton?.isEnabled = false
        sendButton?.addRelatedEditText(areaInputView?.getEditText())
        sendButton?.setOnClickListener {
            closeInput()
            sendCode()
        }

        emailButton?.visibility = if (canChange) View.VISIBLE else View.GONE
        emailButton?.setOnClickListener {
            // Posts 1 to the shared emailMobilePageChangeLiveData instead of navigating from this
            // fragment.
            emailViewModel.emailMobilePageChangeLiveData.postValue(1)
        }

        // Every bind-check result from the server call in sendCode is routed through
        // handleCheckResult.
        mobileViewModel.mobileCheckLiveData.observe(this) {
            handleCheckResult(it)
        }

        mobileViewModel.mobileOperationResultLiveData.observe(this, sendStateObserver)
        mobileViewModel.pickerCountryLiveData.observe(this) {
            if (it != null) {
                countryInfo = it
                areaInputView?.setCountry(countryInfo)
            }
            // The wait equals uc_country_picker_transitAnimTime, and the activity and view checks
            // stop the callback from working on a detached fragment.
            if (inputFocused){
                postDelayed(
                    resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong(),
                    {
                        if (activity != null
                            && areaInputView != null
                        ) {
                            refreshInputFocus()
                            delayComputeScrollY()
                        }
                    }
                )
            }
        }
        // The default country is applied after the observers are registered; a country posted
        // later by the picker overrides it.
        countryInfo = CountryManager.getInstance().getDefaultCountry()
        areaInputView?.setCountry(countryInfo)

        val scrollRootView = mRootView
        val inputView = areaInputView
        // Auto-scroll is configured on the grandparent of the root view, with the email button as
        // the second argument.
        if (scrollRootView != null && inputView != null) {
            inputView.setAutoScrollConfig(scrollRootView.parent.parent as View, emailButton)
        }
    }

    /**
     * Runs only while the number field holds the activity's current focus. After 100 ms it asks
     * ScrollerViewHelper for an offset from mRootView and emailButton, treats null as 0, and
     * publishes ScrollerViewByOffset(0, offset) through the shared EmailViewModel.
     */
    internal fun delayComputeScrollY() {
        val editText = areaInputView?.getEditText()
        if (editText != activity?.currentFocus) {
            return
        }
        postDelayed(100L, {
            val offset = ScrollerViewHelper.computeOpenedKeyboardScrollY(requireActivity(), mRootView, emailButton) ?: 0
            // The update is skipped only when the offset is 0 and keyboardVisible is true; offset
            // 0 with the keyboard hidden still posts (0, 0), and offset 120 posts in either case.
            if (!(offset == 0 && keyboardVisible)) {
                emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, offset)
            }
        })
    }

    /**
     * With passportcreated set, a logged-in non-guest account gets the number-used toast,
     * otherwise projectExisted gets the already-registered toast, otherwise the next step opens.
     * Without passportcreated, a true bindflag opens the next step and a false one opens the bind
     * confirmation; for example passportcreated false and bindflag false leads to openBindConfirm.
     */
    private fun handleCheckResult(it: IdentifyIdBindCheckResult) {
        if (it.passportcreated) {
            val info = AccountManager.getInstance().getLoginedAccount()
            if (info != null && !info.isGuest) {
                ToastUtil.showToast(
                    activity,
                    getString(R.string.sdk_mobile_has_been_used_message),
                    Toast.LENGTH_LONG,
                )
            } else if (it.projectExisted) {
                ToastUtil.showToast(
                    activity,
                    getString(R.string.sdk_uc_hint_reg_mobile_registered),
                    Toast.LENGTH_LONG,
                )
            } else {
                openNextStep()
            }
        } else if (it.bindflag) {
            openNextStep()
        } else {
            openBindConfirm(it)
        }
    }

    /**
     * Packs area code, number, region code and regex (empty strings when no country is set) for
     * the next fragment; the boolean is false here and true in openBindConfirm.
     */
    private fun openNextStep() {
        closeInput()
        val nextPageBundle = Bundle()
        nextPageBundle.putString(
            StringFog.decrypt(""),
            areaInputView?.getAreaCode()
        )
        nextPageBundle.putString(
            StringFog.decrypt(""),
            areaInputView?.getMobile()
        )
        nextPageBundle.putString(
            StringFog.decrypt(""),
            countryInfo?.regionCode ?: ""
        )
        nextPageBundle.putString(
            StringFog.decrypt(""),
            countryInfo?.regex ?: ""
        )
        nextPageBundle.putBoolean(StringFog.decrypt(""), false)
        openFragment(StringFog.decrypt(""), nextPageBundle)
    }

    /**
     * Builds the same arguments as openNextStep, except that the boolean is true.
     */
    private fun openBindConfirm(it: IdentifyIdBindCheckResult) {
        closeInput()
        val nextPageBundle = Bundle()
        nextPageBundle.putString(
            StringFog.decrypt(""),
            areaInputView?.getAreaCode()
        )
        nextPageBundle.putString(
            StringFog.decrypt(""),
            areaInputView?.getMobile()
        )
        nextPageBundle.putString(
            StringFog.decrypt(""),
            countryInfo?.regionCode ?: ""
        )
        nextPageBundle.putString(
            StringFog.decrypt(""),
            countryInfo?.regex ?: ""
        )
        nextPageBundle.putBoolean(StringFog.decrypt(""), true)
        openFragment(StringFog.decrypt(""), nextPageBundle)
    }

    /**
     * An empty number gets focus and the keyboard; a filled-in number closes the keyboard.
     */
    private fun refreshInputFocus() {
        if (TextUtils.isEmpty(areaInputView?.getMobile())) {
            areaInputView?.getEditText()?.requestFocus()
            openInput(areaInputView?.getEditText())
        } else {
            closeInput()
        }
    }

    /**
     * Reports the click first, then validates locally. A failed checkMobile marks the field with a
     * rule error and stops; otherwise the server check runs, and its answer returns through
     * mobileCheckLiveData to handleCheckResult.
     */
    private fun sendCode() {
        reportViewModel.reportClick(StringFog.decrypt(""), StringFog.decrypt(""))
        val areaCode: String? = areaInputView?.getAreaCode()
        val mobile: String? = areaInputView?.getMobile()
        val checkMobileResult =
            mobileViewModel.checkMobile(requireActivity(), areaCode, mobile, countryInfo?.regionCode, countryInfo?.regex)
        if (!checkMobileResult) {
            areaInputView?.setTextRuleError()
            return
        }
        mobileViewModel.checkIdentifyIdBind(
            requireActivity(),
            areaCode,
            mobile, countryInfo?.regionCode, countryInfo?.regex, StringFog.decrypt(""))
    }

    /**
     * State 1 disables the email button and calls start on the send button; states 3 and 4
     * re-enable it and call stop; any other value, such as 2, changes nothing.
     */
    private fun updateSendButton(state: Int) {
        when (state) {
            1 -> {
                emailButton?.isEnabled = false
                sendButton?.start()
            }
            3, 4 -> {
                emailButton?.isEnabled = true
                sendButton?.stop()
            }
        }
    }
}
