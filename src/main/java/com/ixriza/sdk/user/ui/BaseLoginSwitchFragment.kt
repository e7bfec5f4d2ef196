/*
 * Shared base for login screens that switch between input modes. It binds activity-scoped view
 * models so sibling fragments share state, and it coordinates the soft keyboard, focus and
 * scrolling. When the tracked edit text gains focus while the keyboard is up, delayComputeScrollY
 * posts a task that measures the needed scroll and publishes it through
 * emailViewModel.scrollerViewLiveData; losing focus publishes a zero offset. setup registers the
 * global focus helper and reads the button margin, and onDestroyView unregisters it and cancels
 * pending delayed tasks. The password box is hidden by collapsing it to one pixel rather than
 * changing visibility.
 */
package com.ixriza.sdk.user.ui

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.InputBoxViewStatusHelper
import com.ixriza.sdk.user.base.util.RunnableTaskHelper
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.removeCallbacks
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.viewmodels.AccountViewModel
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel
import com.ixriza.sdk.user.viewmodels.ThirdPartyViewModel

abstract class BaseLoginSwitchFragment : BaseFragment() {
    
    /**
     * Scoped to the activity, so every fragment of the same activity gets the same instance, and
     * state outlives fragment replacement.
     */
    val thirdPartyViewModel by viewModels<ThirdPartyViewModel>(
        ownerProducer = { requireActivity() }
    )
    val accountViewModel by viewModels<AccountViewModel>(
        ownerProducer = { requireActivity() }
    )
    val emailViewModel by viewModels<EmailViewModel>(
        ownerProducer = { requireActivity() }
    )
    val mobileViewModel by viewModels<MobileViewModel>(
        ownerProducer = { requireActivity() }
    )
    val reportViewModel by viewModels<AnalyticsReportViewModel>(ownerProducer = { requireActivity() })

    /**
     * Passed with mRootView to the scroll computation in delayComputeScrollY.
     */
    var lastVisibleViewOpenedKeyboard: View? = null
    /**
     * Compared with the activity's current focus; delayComputeScrollY acts only while this field
     * holds focus.
     */
    var lastEditText: EditText? = null

    /** 用于判断当前界面是否是RTL模式 */
    val isRtl by lazy { IxriZaCore.isRTL() }
    var currentSelectedUser: UserListInfo? = null
    /** 当前选择的账号信息 */
    abstract fun setSelectedUserInfo(userInfo: UserListInfo?)

    /**
     * Attached to the password box when showLoginInputPasswordView shows it, and detached when it
     * hides it.
     */
    val onLastEditTextFocusChangeListener = object : BaseInputView.EditTextFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                if (keyboardVisible) {
                    delayComputeScrollY()
                }
            } else {
                // An offset of (0, 0) resets any scroll set while the field was focused.
                emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, 0)
            }
        }
    }

    private val inputBoxViewStatusHelper by lazy { InputBoxViewStatusHelper() }
    /**
     * Collects tasks posted by postDelayed so onDestroyView can cancel them together.
     */
    val runnableTaskHelper = RunnableTaskHelper()

    internal fun delayComputeScrollY() {
        // If both values are null they compare equal, so the task is still posted.
        if (lastEditText != activity?.currentFocus) {
            return
        }
        postDelayed(100L, {
            val newScrollY = ScrollerViewHelper.computeOpenedKeyboardScrollY(
                requireActivity(),
                mRootView,
                lastVisibleViewOpenedKeyboard
            ) ?: 0
            // A null result becomes 0, and only positive offsets are published, so a zero
            // measurement never overwrites an earlier scroll.
            if (newScrollY > 0) {
                emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, newScrollY)
            }
        }, runnableTaskHelper)
    }

    override fun onDestroyView() {
        // Cleanup runs before super, while the view is still attached and available.
        inputBoxViewStatusHelper.removeGlobalFocusChange(view)
        removeCallbacks(runnableTaskHelper)
        super.onDestroyView()
    }

    /** 按钮文字与键盘的边距 */
    var buttonKeyboardTopMargin = 0

    fun requestEditFocusAndOpenKeyboardWhenOpen(text: EditText?) {
        // In landscape the field is never auto-focused and the keyboard state is left as is.
        if (isLandscape()) {
            return
        }
        // Null or empty text focuses the field and opens the keyboard 300 ms later. Filled text
        // closes the keyboard instead.
        if (TextUtils.isEmpty(text?.text?.toString())) {
            postDelayed(300L, {
                text?.requestFocus()
                openInput(text)
            }, runnableTaskHelper)
        } else {
            closeInput()
        }
    }

    override fun setup() {
        // Converted from the dimension resource to whole pixels.
        buttonKeyboardTopMargin =
            resources.getDimension(R.dimen.uc_common_button_keyboard_top_margin).toInt()
        inputBoxViewStatusHelper.registerGlobalFocusChange(view)
    }

    /**
     * 是否打开密码输入框
     */
    fun showLoginInputPasswordView(view: EmailPasswordView?, show: Boolean) {
        // 这里有两个要求
        // 1.要把View隐藏了 2.原来的布局不能有改动 让布局看上去还是原样
        val layoutParams = view?.layoutParams as? LinearLayout.LayoutParams
        // Showing restores full size, margin and focusability, so the box is usable again after a
        // previous hide.
        if (show) {
            layoutParams?.apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = LinearLayout.LayoutParams.WRAP_CONTENT
                topMargin = resources.getDimension(R.dimen.uc_login_dialog_input_box_bottom_margin)
                    .toInt()
            }
            view?.apply {
                editText?.isFocusable = true
                editText?.isFocusableInTouchMode = true
                editText?.isClickable = true
                setDefaultVisible(false)
                setToggleVisible(false)
                setEditTextAfterTextChanged(null)
                setEditTextFocusChangeListener(onLastEditTextFocusChangeListener)
                editText?.hint = getStringById(R.string.sdk_password_login_inputbox)
            }
        } else {
            layoutParams?.apply {
                width = LinearLayout.LayoutParams.MATCH_PARENT
                height = 1
                topMargin = 0
            }
            view?.apply {
                // Clearing the listeners, IME actions, password and hint stops the collapsed box
                // from reacting to input or keeping an old value.
                editText?.isFocusable = false
                setDefaultVisible(false)
                setToggleVisible(false)
                setEditTextKeyListener(null)
                setEditTextFocusChangeListener(null)
                setImeActionDoneAndRelatedButton(null)
                setImeActionDone(null)
                changeBoxFrameResource(false)
                setPassword("")
                editText?.hint = ""
            }
        }
    }

    override fun tapOutsideEditTextHideKeyBoard(v: View) {
        // Only acts when a root view exists and the keyboard is shown.
        if (mRootView != null && keyboardVisible) {
            closeInput()
        }
    }

    override fun reportPagePV(isFirstEnterReportDeviceInfo: Boolean) {
        // The page name comes from pageNameForPV.
        reportViewModel.reportPagePV(isFirstEnterReportDeviceInfo, pageNameForPV)
    }
}
