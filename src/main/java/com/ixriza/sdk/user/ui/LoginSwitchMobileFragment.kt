/*
 * Hosts the mobile-number login screen: a shared area-code/mobile input sits above a child
 * container whose sub fragment is swapped by page number. setup reads the launch arguments,
 * prefills the input from a saved user, a passed number or the default country, then shows the
 * first page. Later page changes and country picks arrive through the activity-scoped
 * MobileViewModel and all go through applyPageChangeOptions. That method rebuilds the child
 * arguments, replaces the child and posts the page to commonHintLiveData. The countryReady and
 * countryPickerOpen flags link the country click to the picker result that comes back later.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showSaveAutofillDialog
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.viewmodels.MobileViewModel

/**
 * 手机登录界面
 *
 */
internal open class LoginSwitchMobileFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the country picker and the child fragments post to the same
     * LiveData instances this fragment observes.
     */
    val mobileViewModel: MobileViewModel by viewModels(ownerProducer = { requireActivity() })

    /**
     * Reads false both when the key is absent and when there are no arguments; it is forwarded to
     * every child in applyPageChangeOptions.
     */
    val canChange by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }
    private val firstFragment by lazy {
        // Falls back to page 6 when there are no arguments or the key is missing; setup uses it as
        // the first page to show.
        arguments?.getInt(StringFog.decrypt(""), 6)
            ?: 6
    }
    private val inputMobile by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }
    private val regionCode by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }
    /**
     * When non-empty, this takes precedence over inputMobile in setup's prefill branches.
     */
    private val selectedUserId by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }
    /**
     * Passed to the first page as PassportAccountCheckResult.isValidFlag.
     */
    private val needVerify by lazy {
        arguments?.getBoolean(StringFog.decrypt("")) ?: false
    }
    val isLaunchLogin by lazy {
        arguments?.getBoolean(StringFog.decrypt(""), false) ?: false
    }
    /**
     * Forwarded to the child arguments only when it is non-empty.
     */
    val autofillPassword by lazy {
        arguments?.getString(StringFog.decrypt("")) ?: ""
    }
    // 是否集成了 Passport
    val hasPassportIntegrated = LoginTypeMananger.hasPassportIntegrated()


    /**
     * 输入手机号以及选择区号的一体化View
     */
    private val areaMobileInputView: AreaMobileInputView? by
        if(view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea) else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)

    /**
     * 输入邮箱以及密码的一体化View
     */
    private val emailPasswordView: EmailPasswordView? by
        if(view == null) FindViewLazy<EmailPasswordView>(this, R.id.etAutofillPassword) else FindViewLazy<EmailPasswordView>(view!!, R.id.etAutofillPassword)

    val findAreaMobileInputView: AreaMobileInputView?
        get() = areaMobileInputView

    val findEmailPasswordView: EmailPasswordView?
        get() = emailPasswordView


    /**
     * The child most recently placed in subContainer; it stays unchanged when a page number
     * matches no branch.
     */
    private var subFragment: Fragment? = null

    /**
     * 用来判断是否消费 PickerCountry 事件
     */
    private var countryReady = false

    /**
     * 选择的国家代码
     */
    private var selectedCountry: CountryMobileAreaCodeInfo? = null

    /**
     * 打开国家代码选择界面时 editText 是否已获取焦点
     *
     */
    private var countryPickerOpen = false

    /**
     * Only takes focus and opens the keyboard when the number is empty, so text the user already
     * typed keeps its state.
     */
    private fun focusMobileInput() {
        if (TextUtils.isEmpty(areaMobileInputView?.getMobile())) {
            areaMobileInputView?.getEditText()?.requestFocus()
            openInput(this, areaMobileInputView?.getEditText())
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_login_switch_mobile
    }

    override fun setup() {
        mobileViewModel.loginSwitchMobilePageChangeLiveData.observe(this, Observer {
            applyPageChangeOptions(it)
        })
        mobileViewModel.pickerCountryLiveData.observe(this, Observer {
            // Only consumes a result after this fragment's country click set countryReady;
            // resetting it at once means a later re-delivery of the same value is ignored.
            if (countryReady) {
                countryReady = false
                if (it != null) {
                    // Picking a different region, say going from one code to another, first resets
                    // the child to page 6, then applies the new country.
                    if (it.regionCode != areaMobileInputView?.country?.regionCode) {
                        mobileViewModel.loginSwitchMobilePageChangeLiveData.value =
                            LoginSwitchPageChangeOptions(page = 6)
                    }
                    selectedCountry = it
                    areaMobileInputView?.setCountry(selectedCountry)
                }
                // 等待过渡动画结束后重新聚焦输入框
                if (countryPickerOpen) {
                    // Focus is restored only after the picker's transition time, and only if the
                    // input had focus when the picker opened.
                    val transitAnimTime =
                        resources.getInteger(R.integer.uc_country_picker_transitAnimTime)
                    postDelayed(this, transitAnimTime.toLong()) {
                        focusMobileInput()
                    }
                }
            }
        })
        mobileViewModel.saveAutofillDialogToggleLiveData.observe(this, saveAutofillToggleObserver)


        areaMobileInputView?.getEditText()?.hint = getStringById(this, R.string.sdk_uc_mobile_next_inputbox)
        areaMobileInputView?.toggleExpand(true)
        areaMobileInputView?.setCountryClickListener {
            // 需要知道 editText 是否原本已经获取焦点
            countryPickerOpen = areaMobileInputView?.getEditText()?.isFocused == true
            val route = if (isLandscape(this)) {
                StringFog.decrypt("")
            } else {
                StringFog.decrypt("")
            }
            RouteUtil.open(requireActivity(), route)
            // Set after the route opens so that only the result of this click is consumed.
            countryReady = true
        }


        // findUserInfo stays null unless a saved user id was passed; it then becomes the first
        // page's selectedUser.
        var findUserInfo: UserListInfo? = null
        if (selectedUserId.isNotEmpty()) {
            findUserInfo = areaMobileInputView?.findUserInfoById(selectedUserId)
            // A saved user's number is shown with the area code and icon cleared instead of a
            // country.
            areaMobileInputView?.setAreaCode("")
            areaMobileInputView?.setAreaIcon(null)
            areaMobileInputView?.setMobile(findUserInfo?.mobile)
        } else if (inputMobile.isNotEmpty()) {
            selectedCountry = CountryManager.getInstance().getCountryByRegionCode(regionCode)
            areaMobileInputView?.setCountry(selectedCountry)
            areaMobileInputView?.setMobile(inputMobile)
        } else {
            // With neither a user id nor a number, the default country is shown and the number is
            // left empty.
            selectedCountry = CountryManager.getInstance().getDefaultCountry()
            areaMobileInputView?.setCountry(selectedCountry)
        }

        val checkResult = PassportAccountCheckResult().apply {
            isValidFlag = needVerify
        }
        // The first page goes through the same path as later page changes, so its children get the
        // same argument set.
        applyPageChangeOptions(LoginSwitchPageChangeOptions(firstFragment, checkResult, findUserInfo, password = autofillPassword))
    }

    override fun onAnimationEnd(animation: Animation?) {

    }

    /**
     * Does nothing unless the current child is a BaseLoginSwitchFragment.
     */
    internal fun delayComputeScrollY(){
        (subFragment as? BaseLoginSwitchFragment)?.delayComputeScrollY()
    }

    /**
     * Builds a new argument Bundle on every call, so flags from an earlier page never carry over
     * into the next child.
     */
    private fun applyPageChangeOptions(options: LoginSwitchPageChangeOptions) {
        val page = options.page
        val checkResult = options.checkResult
        val selectedUser = options.selectedUser
        if (options.clearMobile){
            areaMobileInputView?.setMobile("")
        }
        val args = Bundle().apply {
            putBoolean(StringFog.decrypt(""), canChange)
            putBoolean(StringFog.decrypt(""), isLaunchLogin)
            // The user id and the valid flag are added only when the options carry them; password
            // is added only when non-empty.
            if (selectedUser != null) {
                putString(StringFog.decrypt(""), selectedUser.userid)
            }
            if (checkResult != null) {
                val validFlag = checkResult.isValidFlag
                putBoolean(StringFog.decrypt(""), validFlag)
            }
            if (!options.password.isNullOrEmpty()) {
                putString(StringFog.decrypt(""), options.password)
            }
        }
        // Resets the input before the child changes and disables the full-screen extracted editor
        // for it.
        areaMobileInputView?.reSet()
        areaMobileInputView?.getEditText()?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI
        // Pages other than 6, 7 and 8 replace no child, but the page is still posted below.
        when (page) {
            6 -> {
                subFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt(""), R.id.subContainer, args)
                // Page 6 always ends with a country shown, using the default when none was chosen,
                // so it also covers the saved-user case where the area code was cleared.
                if (selectedCountry == null) {
                    selectedCountry = CountryManager.getInstance().defaultCountry
                }
                areaMobileInputView?.setCountry(selectedCountry)
            }
            7 -> subFragment = RouteUtil.replaceSubFragment(this, StringFog.decrypt(""), R.id.subContainer, args)
            8 -> subFragment = RouteUtil.replaceSubFragment(
                this,
                StringFog.decrypt(""),
                R.id.subContainer,
                args
            )
        }
        // postValue delivers on the main thread later, so observers see the page after the child
        // replacement has been requested.
        mobileViewModel.commonHintLiveData.postValue(page)
    }


    /**
     * Shows the save-autofill dialog when the toggle commits, and cancels it otherwise.
     */
    private val saveAutofillToggleObserver = Observer<SaveAutofillDialogToggle> {
        if (it.isCommit) {
            showSaveAutofillDialog(this)
        } else {
            cancelSaveAutofillDialog(this)
        }
    }

}
