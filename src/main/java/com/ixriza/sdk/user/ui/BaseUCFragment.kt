/*
 * Base fragment for account-center screens that builds a shared shell (a header with back, title
 * and right button, plus a content area) and inflates each subclass's own layout into a ViewStub
 * inside it. onViewCreated does its main setup once, guarded by isInitialized: it sets window
 * flags, registers the display listener and the activity-scoped LiveData observers, inflates the
 * content, and calls the subclass hooks setup and resetDimension. Every view creation then
 * re-binds the ScrollerViewHelper and the keyboard watching. Keyboard and focus changes go to
 * ScrollerViewHelper, which scrolls the content and calls updateTvContentTitle to move the content
 * title into the header once it slides under it. Back events arrive from the dispatcher callback
 * or the root view key listener; both share one AtomicBoolean guard and end in handleBackPressed.
 */
package com.ixriza.sdk.user.ui

import android.annotation.SuppressLint
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.component.util.notch.InnerNotchScreenUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.launch.base.ServiceLocator
import com.ixriza.sdk.service.provider.SocialActionProviderService
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.LoginManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor
import com.ixriza.sdk.user.base.account.AccountInfo
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.util.FragmentAnimationUtil
import com.ixriza.sdk.user.base.util.InputBoxViewStatusHelper
import com.ixriza.sdk.user.base.util.RunnableTaskHelper
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.removeCallback
import com.ixriza.sdk.user.base.util.removeCallbacks
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.InterceptKeyEventLinearLayout
import com.ixriza.sdk.user.viewmodels.AccountViewModel
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.CountryViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel
import com.ixriza.sdk.user.viewmodels.SecurityPasswordViewModel
import com.ixriza.sdk.user.viewmodels.ThirdPartyViewModel
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * @Desc 通用账号中心fragment基类
 */
abstract class BaseUCFragment : BaseFragment() {

    companion object {
        /**
         * Shared by all instances; display listener callbacks are posted to it, and the
         * no-argument Handler binds to the Looper of the thread that first touches this companion.
         */
        private val handler = Handler()
    }


    //ScrollView定位工具
    val scrollerViewHelper = ScrollerViewHelper()

    /**
     * 防止重复处理back事件
     */
    private val atomicHandleCallback = AtomicBoolean(false)

    /**
     * 是否是首次resume，用于区分首次和非首次resume时的逻辑
     */
    private var isFirstResume = true

    //通过stub加载内容布局
    private val stub by if (view == null) {
        // The header and content views below are each found by id through FindViewLazy the first
        // time they are used, and are nullable, so every caller goes through ?. and does nothing
        // when a view is absent.
        FindViewLazy<ViewStub>(this, R.id.stub)
    } else {
        FindViewLazy<ViewStub>(view!!, R.id.stub)
    }
    /**
     * The inflated subclass content. In portrait it is the scroll target, it receives the touches
     * that hide the keyboard, and it is the root searched for the first empty EditText.
     */
    var stubView: View? = null
    /*基本视图*/
    //内容区标题
    private val tvContentTitle by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvContentTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    }
    //整个头部背景容器
    private val llHeader by if (view == null) {
        FindViewLazy<View>(this, R.id.llHeader)
    } else {
        FindViewLazy<View>(view!!, R.id.llHeader)
    }
    //header中间标题
    private val tvTitle by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvTitle)
    }
    //内容区域容器
    private val llContent by if (view == null) {
        FindViewLazy<View>(this, R.id.llContent)
    } else {
        FindViewLazy<View>(view!!, R.id.llContent)
    }
    //header左侧返回按钮图标
    private val ivBack by if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivBack)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivBack)
    }
    //header右侧按钮图标
    private val ivRight by if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivRight)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivRight)
    }
    //header右侧按钮
    private val rlRight by if (view == null) {
        FindViewLazy<View>(this, R.id.rlRight)
    } else {
        FindViewLazy<View>(view!!, R.id.rlRight)
    }
    //输入框和点击事件管理工具
    private val inputBoxViewStatusHelper by lazy { InputBoxViewStatusHelper() }
    /*公共编辑焦点变化监听*/
    internal val commonEditTextFocusChangeListener =
        object : BaseInputView.EditTextFocusChangeListener {
            // Focus changes are forwarded only while not finished; once ScrollerViewHelper has
            // handled the change, the callback re-checks whether the content title should appear
            // in the header.
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!finished) {
                    scrollerViewHelper.focusChanged(
                        v,
                        hasFocus
                    ) {
                        updateTvContentTitle()
                    }
                }
            }
        }

    /**
     * 当前账号信息
     */
    var accountInfo: AccountInfo? = null

    /**
     * Holds an autofill setting for the subclass hooks disableActivityImportantForAutofill and
     * resetActivityImportantForAutofill; nothing in this class writes it.
     */
    var activityImportantForAutofill: Int? = null

    /**
     * While true, focus and keyboard changes no longer drive ScrollerViewHelper and
     * requestRootViewFocus does nothing; this class reads the flag but never sets it.
     */
    internal var finished = false

    private var rootViewScrollHeight = 0

    var lastEditText: EditText? = null
        set(value) {
            field = value
            scrollerViewHelper.setLastEditText(value)
        }

    var lastVisibleViewOpenedKeyboard: View? = null
        set(value) {
            field = value
            scrollerViewHelper.setLastVisibleViewOpenedKeyboard(value)
        }

    /**
     * Each view model is scoped to the activity through ownerProducer, so every fragment in the
     * same activity shares the same instances and their LiveData.
     */
    val thirdPartyViewModel: ThirdPartyViewModel by viewModels(ownerProducer = { requireActivity() })
    val accountViewModel: AccountViewModel by viewModels(ownerProducer = { requireActivity() })
    val emailViewModel: EmailViewModel by viewModels(ownerProducer = { requireActivity() })
    val mobileViewModel: MobileViewModel by viewModels(ownerProducer = { requireActivity() })
    val securityViewModel: SecurityPasswordViewModel by viewModels(ownerProducer = { requireActivity() })
    val countryViewModel: CountryViewModel by viewModels(ownerProducer = { requireActivity() })
    val reportViewModel: AnalyticsReportViewModel by viewModels(ownerProducer = { requireActivity() })
    private val accountInfoObserver: Observer<AccountInfo?> =
        Observer {
            // The field is stored before the hook runs, so subclasses reading accountInfo inside
            // onAccountInfoChanged see the new value.
            accountInfo = it
            onAccountInfoChanged(accountInfo)
        }
    private val thirdPartyOperationObserver: Observer<Boolean> =
        Observer { onThirdPartyOperationResult(it) }
    private val securityPwdVerifyObserver: Observer<SecurityVerifyPasswordResult> =
        Observer { onVerifySecurityPwdSuccess(it) }

    //监听屏幕方向变化
    private val displayListener by lazy {
        object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {}

            override fun onDisplayRemoved(displayId: Int) {}

            /**
             * Display change events can fire for reasons other than rotation, so the hook runs
             * only when the rotation differs from the last recorded one. For example, going from
             * ROTATION_0 to ROTATION_90 records 90 and calls onDisplayOrientationChanged once;
             * further events that still report 90 are ignored.
             */
            override fun onDisplayChanged(displayId: Int) {
                val rotation = DeviceUtil.getScreenRotation(activity)
                if (rotation != displayOrientation) {
                    displayOrientation = rotation
                    onDisplayOrientationChanged()
                }
            }
        }
    }

    /**
     * Stays null until the first onViewCreated records the current rotation, so the first display
     * event after that is compared against a real value.
     */
    internal var displayOrientation: Int? = null

    private val displayManager: DisplayManager? by lazy {
        // The as? cast yields null when the service is missing or of another type; register and
        // unregister are then skipped through ?.
        requireActivity().getSystemService(StringFog.decrypt("")) as? DisplayManager
    }

    val isRtl: Boolean by lazy {
        // Read once from the default locale on first use; a later locale change does not update it
        // for this instance.
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }

    /**
     * 内联编辑框底部间距
     */
    var buttonKeyboardTopMargin = 0

    /**
     * 导航栏高度
     */
    var navigationBarHeight = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // One-time setup. The order matters: the layout resource must be set before inflate,
        // account info is read synchronously before observers attach so that setup already sees
        // it, and setup runs after initCommonViews so subclasses can override the default header
        // state, followed by resetDimension and the notch padding.
        if (!isInitialized()) {
            //记录显示方向
            displayOrientation = DeviceUtil.getScreenRotation(requireContext())
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            displayManager?.registerDisplayListener(displayListener, handler)
            accountInfo = accountViewModel.getAccountInfo()
            stub?.layoutResource = layoutId()
            stubView = stub?.inflate()
            // On ACTION_DOWN a tap outside an editor hides the keyboard; returning true consumes
            // every touch on the content background.
            stubView?.setOnTouchListener { it1, motionEvent ->
                if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                    tapOutsideEditTextHideKeyBoard(it1)
                }
                it1.performClick()
                //此处返回true，不消费的touch事件将不往下传递，只能由当前view处理touch事件
                true
            }
            // Observers are bound to viewLifecycleOwner, so they stop delivering once the view is
            // destroyed.
            accountViewModel.getAccountInfoLiveData().observe(viewLifecycleOwner, accountInfoObserver)
            thirdPartyViewModel.thirdPartyOperationResultLiveData
                .observe(viewLifecycleOwner, thirdPartyOperationObserver)
            securityViewModel.getVerifyPasswordResultLiveData()
                .observe(viewLifecycleOwner, securityPwdVerifyObserver)
            navigationBarHeight =
                com.ixriza.sdk.user.base.util.ScreenUtil.getVirtualNavigationBarHeight(requireActivity())
            buttonKeyboardTopMargin =
                resources.getDimension(R.dimen.uc_common_button_keyboard_top_margin).toInt()
            initCommonViews()
            setup()
            resetDimension()
            handleNotchScreen()
            // Landscape tracks the keyboard through KeyboardMonitor; portrait uses input-method
            // status observation together with the global focus helper.
            if (isLandscape) {
                KeyboardMonitor.registerWatching(iInputMonitor)
            } else {
                observeInputMethodStatus()
                observeInputBoxViewSatus()
            }
            reportPagePV(true)
            setInitialized(true)
        } else if (isLandscape) {
            // onDestroyView stopped the keyboard watch; a re-created view starts it again
            KeyboardMonitor.registerWatching(iInputMonitor)
        } else {
            // In portrait only the input-method status observation is started again for the
            // re-created view.
            observeInputMethodStatus()
        }
        // Runs on every view creation and pairs with resetActivityImportantForAutofill in
        // onDestroyView.
        disableActivityImportantForAutofill()
        //scrollView 需要在绑定了Activity之后获取
        scrollerViewHelper.apply {
            // Landscape scrolls the whole root view, while portrait scrolls only the stub content;
            // this has to run after the activity is attached.
            setScrollView(if (isLandscape) mRootView else stubView)
            setActivity(requireActivity())
        }
        // This is a companion setter, so the value applies to every ScrollerViewHelper user: half
        // the input height in landscape, the button-to-keyboard margin in portrait.
        ScrollerViewHelper.setButtonKeyboardTopMargin(
            if (isLandscape) {
                resources.getDimension(R.dimen.uc_common_input_height).toInt() / 2
            } else {
                resources.getDimension(R.dimen.uc_common_button_keyboard_top_margin).toInt()
            }
        )
    }

    /**
     * 查找focusableEdittext
     */
    private fun findFirstFocusableEditText(group: ViewGroup?): EditText? {
        // A null group counts as having 0 children, so the search returns null.
        val childCount = group?.childCount ?: 0
        for (index in 0..childCount) {
            // A child that cannot be read is treated as null and skipped.
            var childView = try {
                group?.getChildAt(index)
            } catch (e: Exception) {
                null
            }
            if (childView is ViewGroup) {
                // Nested groups are replaced by the result of their own search, making the walk
                // depth-first; the first matching editor in layout order wins, and a group with no
                // match becomes null and is passed over.
                childView = findFirstFocusableEditText(childView)
            }
            // Only enabled, visible editors with empty text qualify, so filled fields are skipped
            // and focus lands on the first field still to be completed.
            if (childView is EditText && childView.isEnabled && childView.visibility == View.VISIBLE) {
                childView.text.apply {
                    //文本为空才有资格成为看起来焦点的人
                    if (isNullOrEmpty()) {
                        return childView
                    }
                }
            }
        }
        return null
    }

    /**
     * 动画结束后聚焦第一个空输入框并拉起键盘
     */
    override fun onAnimationEnd(animation: Animation?) {
        // Landscape skips automatic focus and keyboard opening.
        if (isLandscape) {
            return
        }
        findFirstFocusableEditText(stubView as? ViewGroup)?.let {
            it.requestFocus()
            openInput(this, it)
        }
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation = FragmentAnimationUtil.createHorizontalTransitAnimation(
            requireActivity(),
            tag,
            transit,
            enter,
            nextAnim
        )
        // Only opening transitions attach this fragment as the listener, so onAnimationEnd opens
        // the keyboard after entering but not after exit or close animations; with a null
        // animation no listener is set.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            //动画结束后拉起键盘
            animation?.setAnimationListener(this)
        }
        return animation
    }

    /**
     * Navigation is hidden again and the display listener removed; any exception from
     * unregistering is logged rather than thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideNavigation(this)
        try {
            displayManager?.unregisterDisplayListener(displayListener)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }

    override fun onStop() {
        super.onStop()
        // The keyboard is closed whenever the fragment stops, so it does not stay open over the
        // next screen.
        closeInput(this)
    }

    fun interceptBackEvent() {
        //重置back事件处理状态
        atomicHandleCallback.set(false)
        // The callback is tied to viewLifecycleOwner and is removed automatically when the view is
        // destroyed; the guard flag is reset just before this, so a flag left true cannot block
        // later back presses.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
        requestRootViewFocus()
    }

    /**
     * 供子类重置尺寸
     */
    open fun resetDimension() {
    }

    /**
     * 判断tvContentTitle是否可见，如果不可见且在Header框架内，则展示title
     * 如果都不满足，则是隐藏Title
     */
    fun updateTvContentTitle() {
        // Screen positions are meaningless while hidden or not resumed, so nothing changes then.
        if (isHidden || !isResumed) {
            return
        }
        tvContentTitle?.let {
            val tvContentTitleLocation: IntArray = IntArray(2)
            it.getLocationOnScreen(tvContentTitleLocation)
            val llHeaderLocation: IntArray = IntArray(2)
            llHeader?.getLocationOnScreen(llHeaderLocation)
            // Offset from the bottom of the text's descent to the bottom of the view. For a title
            // with height 60, baseline 45 and descent 10 the offset is 5, so the test uses top+55.
            // With the header at top 0 and height 200, a title top of 150 gives 205 > 200 and the
            // header title stays hidden; after scrolling to 140, 195 <= 200 and the header shows
            // the title.
            val baselineOffSet =
                it.measuredHeight - it.baseline - it.paint.fontMetricsInt.descent;
            if ((tvContentTitleLocation[1] + it.measuredHeight - baselineOffSet) <= (llHeaderLocation[1] + (llHeader?.measuredHeight ?: 0))) {
                setTitle(it.text.toString())
                showTitle()
            } else {
                hideTitle()
            }
        }
    }

    /**
     * 处理虚拟导航栏变化，去除返回按钮左右间距
     */
    fun handleBackView() {
        // Any pending delayed margin update is cancelled first so that an older runnable cannot
        // overwrite the new state.
        backViewMarginRunnable?.let { removeCallback(this, runnableTaskHelper, it) }
        if (keyboardVisible) {//键盘出现，加入外间距
            backViewMarginWhenNavBarOpen()
        } else {//键盘隐藏，去除间距
            backViewMarginWhenNavBarClose()
        }
    }

    /**
     * Resolved once on first access; if that happens while detached, the value stays 0 for the
     * life of the instance. The same holds for the two lazy values below.
     */
    private val ivBackViewStartMargin by lazy {
        if (null == activity) {
            0
        } else {
            requireActivity().resources.getDimension(R.dimen.uc_header_back_left_margin).toInt()
        }
    }

    /**
     * 虚拟导航栏高度
     */
    private val virtualNavigationBarHeight by lazy {
        if (null == activity) {
            0
        } else {
            // Uses the component-level ScreenUtil's current navigation bar height, which is
            // separate from navigationBarHeight computed in onViewCreated.
            ScreenUtil.getCurrentNavigationBarHeight(requireActivity())
        }
    }

    private var backViewMarginRunnable: Runnable? = null

    val runnableTaskHelper = RunnableTaskHelper()
    /**
     * 切换动画时长
     */
    private val transitAnimTime by lazy {
        if (null == activity) {
            0L
        } else {
            // Used as the delay before adjusting the back button margin, so the change lands after
            // the transit animation.
            requireActivity().resources.getInteger(R.integer.uc_transitAnimTime).toLong()
        }
    }

    /**
     * 去掉返回按钮左右间距，只有横屏时才需要处理
     */
    private fun backViewMarginWhenNavBarClose() {
        // Applies only in landscape with the header and back button visible, and only for a
        // top-level fragment; nested fragments leave the margin alone.
        if (isLandscape && isShowHeader && isShowBack && parentFragment == null) {//横屏，头部显示中，返回按钮可见
            (ivBack?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                if (isRtl) {
                    it.rightMargin = ivBackViewStartMargin
                } else {
                    it.leftMargin = ivBackViewStartMargin
                }
                ivBack?.layoutParams = it
            }
        }
    }

    /**
     * 切换动画结束后，按导航栏位置增加返回按钮间距
     */
    private fun backViewMarginWhenNavBarOpen() {
        if (isLandscape && isShowHeader && isShowBack && parentFragment == null) {//横屏，头部显示中，返回按钮可见
            // Runs after the transit animation delay and checks keyboardVisible again, because the
            // keyboard may have closed during the wait.
            backViewMarginRunnable = postDelayed(this, transitAnimTime, {
                if (virtualNavigationBarHeight > 0 && keyboardVisible) {
                    val rotation = DeviceUtil.getScreenRotation(activity)
                    // The navigation bar height is added only for one rotation per direction. With
                    // a 48px bar and a 16px start margin, LTR at ROTATION_270 gives leftMargin 64
                    // and at ROTATION_90 gives 16; RTL at ROTATION_90 gives rightMargin 64, and
                    // otherwise 16.
                    val offset = if (isRtl) {
                        if (rotation == Surface.ROTATION_90) {
                            virtualNavigationBarHeight
                        } else {
                            0
                        }
                    } else {
                        if (rotation != Surface.ROTATION_90) {
                            virtualNavigationBarHeight
                        } else {
                            0
                        }
                    }
                    (ivBack?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { paramI ->
                        if (isRtl) {
                            paramI.rightMargin = ivBackViewStartMargin + offset
                        } else {
                            paramI.leftMargin = ivBackViewStartMargin + offset
                        }
                        ivBack?.layoutParams = paramI
                    }
                }
            }, runnableTaskHelper)
        }
    }

    override fun onResume() {
        if (!isFirstResume) {
            // When the fragment returns, the game language is applied again before super.onResume,
            // so the resources reflect it; the first resume skips this.
            IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        }
        super.onResume()
        hideNavigation(this)
        // Re-registers the back callback and root key handling on every resume.
        interceptBackEvent()
        isFirstResume = false
    }

    open fun hideHeader() {
        llHeader?.visibility = View.GONE
    }

    /**
     * 是否显示返回按钮
     */
    internal val isShowBack
        get() = ivBack?.visibility == View.VISIBLE

    /**
     * Open so subclasses can report header visibility differently; by default it reads the live
     * visibility of the header.
     */
    open val isShowHeader
        get() = llHeader?.visibility == View.VISIBLE

    /**
     * 用于禁用和恢复Activity的AutoFill功能，由子类实现
     */
    open fun disableActivityImportantForAutofill() {
    }

    open fun resetActivityImportantForAutofill() {

    }

    /**
     * 三方登陆操作完成
     */
    open fun onThirdPartyOperationResult(result: Boolean) {}

    /**
     * 账号信息变更
     */
    open fun onAccountInfoChanged(accountInfo: AccountInfo?) {}

    /**
     * 二次验证密码成功
     */
    open fun onVerifySecurityPwdSuccess(result: SecurityVerifyPasswordResult) {}

    //==============================================================================================
    /**
     * 设置头部标题文字
     */
    fun setTitle(title: String) {
        if (null != tvTitle) {
            // The null check is redundant with ?. but harmless; nothing changes when there is no
            // header title view.
            tvTitle?.text = title
        }
    }

    fun showTitle() {
        tvTitle?.visibility = View.VISIBLE
    }

    fun hideTitle() {
        //INFO 使用intivible避免显示头部标题时触发标题位移
        tvTitle?.visibility = View.INVISIBLE
    }

    /**
     * 显示返回按钮
     */
    fun showBack() {
        ivBack?.visibility = View.VISIBLE
    }

    /**
     * 隐藏返回按钮
     */
    fun hideBack() {
        // INVISIBLE makes isShowBack false, which turns off the landscape back margin adjustments.
        ivBack?.visibility = View.INVISIBLE
    }
    //==============================================================================================
    /**
     * 设置头部右侧按钮图片
     */
    fun setRightButtonBackground(@DrawableRes id: Int?) {
        ivRight?.let {
            // A null id clears the image instead of loading a drawable.
            if (null == id) {
                it.setImageDrawable(null)
            } else {
                it.setImageDrawable(resources.getDrawable(id))
            }
        }
    }

    /**
     * 显示头部右边按钮
     */
    fun showRightButton() {
        rlRight?.visibility = View.VISIBLE
    }

    /**
     * 隐藏头部右边按钮
     */
    fun hideRightButton() {
        rlRight?.visibility = View.INVISIBLE
    }

    /**
     * 设置内容区域的背景
     */
    fun setContentBackground(@DrawableRes id: Int) {
        llContent?.let {
            // Loads the drawable through resources.getDrawable without a theme.
            it.background = resources.getDrawable(id)
        }
    }

    /**
     * 设置ContentBackground的背景色
     */
    fun setContentBackgroundColor(@ColorRes id: Int?) {
        llContent?.let {
            // A null id removes the background entirely rather than setting a color.
            if (null == id) {
                it.background = null
            } else {
                it.setBackgroundColor(resources.getColor(id))
            }
        }
    }

    /**
     * 设置RootView的背景
     */
    fun setRootBackground(@DrawableRes id: Int?) {
        mRootView?.let {
            // mRootView comes from the base class; nothing happens before it exists.
            if (null == id) {
                it.background = null
            } else {
                it.background = resources.getDrawable(id)
            }
        }
    }

    /**
     * 设置RootView的背景色
     */
    fun setRootBackgroundColor(@ColorRes id: Int?) {
        mRootView?.let {
            if (null == id) {
                it.background = null
            } else {
                it.setBackgroundColor(resources.getColor(id))
            }
        }
    }

    /**
     * 是否显示右侧红点
     */
    fun setRedHodStatus(info: AccountInfo?) {
        // A null account, or one without a red-dot flag, shows the plain settings icon.
        if (null == info || !info.isShowRedHot()) {
            ivRight?.setImageResource(R.drawable.uc_header_setting)
        } else {
            ivRight?.setImageResource(R.drawable.uc_header_setting_redot)
        }
    }

    //==============================================================================================
    /**
     * 清除编辑框焦点，按需聚焦RootView
     */
    fun clearEditTextFocus(requestFocus: Boolean = true) {
        // Only an EditText loses focus; any other focused view keeps it.
        val focusedView = activity?.currentFocus
        if (focusedView is EditText) {
            focusedView.clearFocus()
        }
        if (requestFocus) {
            // Passing focus to the root view keeps its back-key listener active once editors lose
            // focus.
            requestRootViewFocus()
        }
    }

    fun hasPassportAndBind(): Boolean {
        // True when an email is bound or a mobile number is verified.
        return AccountManager.getInstance().supportEmailAndBind()
                || AccountManager.getInstance().supportMobileAndVerified()
    }

    fun hasPassportAndVerified(): Boolean {
        // Unlike hasPassportAndBind, this needs the email to be verified, not just bound.
        return AccountManager.getInstance().supportEmailAndVerified()
                || AccountManager.getInstance().supportMobileAndVerified()
    }

    fun openAccountDelete() {
        // Throttled by key, so repeated taps inside the throttle window are ignored; if no
        // SocialActionProviderService is registered, nothing opens.
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt(""))) {
            return
        }
        val service = ServiceLocator.getService(SocialActionProviderService::class.java)
        service?.showAccountLogout(
            requireActivity(),
            StringFog.decrypt("")
        )
    }

    fun openAccountDeleteDialog() {
        // The business-error flag is saved before the non-cancellable account-deleted dialog is
        // shown.
        AccountManager.getInstance().saveV3LoginBusinessError(true)
        LoginManager.getInstance().showDialog(
            requireActivity(),
            R.string.sdk_uc_warmPrompt_title,
            "",
            null,
            R.string.sdk_uc_account_deleted_message,
            false,
            true
        )
    }

    /**
     * Ignored until the root view exists. When the keyboard hides, navigation is hidden again and
     * focus moves from the editor to the root, so back keys reach the root listener; the back
     * button margin is then recomputed.
     */
    override fun keyboardVisibleChanged(visible: Boolean) {
        if (null != mRootView) {
            if (!finished) {
                scrollerViewHelper.keyboardVisibleChanged(visible) {
                    updateTvContentTitle()
                }
            }
            if (!visible) {
                //输入法被收起的时候将焦点清除
                hideNavigation(this)
                clearEditTextFocus()
            }
            handleBackView()
        }
    }

    /**
     * Unlike keyboardVisibleChanged, this does not go through ScrollerViewHelper and clears editor
     * focus without moving focus to the root.
     */
    override fun keyboardChanged(visible: Boolean) {
        updateTvContentTitle()
        //输入法被收起的时候将焦点清除
        if (!visible) {
            hideNavigation(this)
            clearEditTextFocus(false)
        }
        handleBackView()
    }

    /**
     * 屏幕旋转时执行的操作
     */
    open fun onDisplayOrientationChanged() {
        //运行时设置语言
        IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        //处理全面屏
        handleNotchScreen()
        handleBackView()
    }

    /**
     * 处理刘海屏安全区域
     */
    private fun handleNotchScreen() {
        // Nested fragments are skipped, so only top-level fragments pad the root view.
        if (parentFragment != null) {
            return
        }
        try {
            val result = InnerNotchScreenUtil.getNotchProperty(requireActivity())
            // Padding with the safe inset rect is applied only on notch screens that extend into
            // the notch area; landscape skips dialog-style fragments. Any Throwable is printed
            // rather than thrown.
            if (result?.isNotchScreen() == true) {
                //是否适配刘海屏,
                if (InnerNotchScreenUtil.isExtendNotchArea(requireActivity())) {
                    result.safeInsetRect.let { rect ->
                        if (isLandscape) {
                            if (!isDialogStyle()) {
                                mRootView?.setPadding(
                                    rect.left,
                                    rect.top,
                                    rect.right,
                                    rect.bottom
                                )
                                LogUtil.e(StringFog.decrypt("") + result.safeInsetRect)
                            }
                        } else {
                            mRootView?.setPadding(
                                rect.left,
                                rect.top,
                                rect.right,
                                rect.bottom
                            )
                            LogUtil.e(StringFog.decrypt("") + result.safeInsetRect)
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    open fun isDialogStyle(): Boolean {
        return false
    }

    /**
     * 接收Back事件的接收器
     */
    private val onBackPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                //首先确保handleCallback不被重复处理
                if (atomicHandleCallback.compareAndSet(false, true)) {
                    //处理handleCallback
                    onBackPressed()
                    atomicHandleCallback.set(false)
                }
            }
        }

    private fun onBackPressed() {
        // In landscape a nested fragment hands back handling to its parent when that parent is a
        // BaseUCFragment; any other parent counts as none.
        if (isLandscape) {
            val parent = parentFragment as? BaseUCFragment
            if (parent == null) {
                handleBackPressed()
            } else {
                parent.handleBackPressed()
            }
            return
        }
        handleBackPressed()
    }

    open fun handleBackPressed() {
        //当前正在开启输入法
        if (keyboardVisible) {
            closeInput(this)
            keyboardVisible = false
            return
        }
        ivBack?.performClick()
    }

    /**
     * 监听点击事件，触发输入框输入键盘隐藏事件
     */
    fun observeInputBoxViewSatus() {
        // Registers against the current view, which may be null if called outside the view
        // lifecycle.
        inputBoxViewStatusHelper.registerGlobalFocusChange(view)
    }

    /**
     * 取消监听输入框点击事件
     */
    override fun onDestroyView() {
        // Keyboard watching, autofill state, the global focus listener and any pending runnables
        // are all torn down before super, while the view still exists.
        KeyboardMonitor.unRegisterWatching(iInputMonitor)
        resetActivityImportantForAutofill()
        try {
            inputBoxViewStatusHelper.removeGlobalFocusChange(view)
            removeCallbacks(this, runnableTaskHelper)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        super.onDestroyView()
    }

    private fun initCommonViews() {
        /*后退按钮*/
        ivBack?.apply {
            setOnClickListener {
                // The default back action finishes this fragment; subclasses can replace the
                // listener, and handleBackPressed triggers whatever listener is set.
                finish(this@BaseUCFragment)
            }
        }
        if (isLandscape) {
            //横屏下不显示头部标题
            hideTitle()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun requestRootViewFocus() {
        mRootView?.let { rootView ->
            if (!finished && !isHidden) {
                rootView.isClickable = true
                rootView.isFocusable = true
                rootView.isFocusableInTouchMode = true
                rootView.requestFocus()
                if (rootView is InterceptKeyEventLinearLayout) {
                    rootView.OnKeyBackListener {
                        if (atomicHandleCallback.compareAndSet(false, true)) {
                            //处理handleCallback
                            onBackPressed()
                            atomicHandleCallback.set(false)
                        }
                    }
                } else {
                    rootView.setOnKeyListener { _, keyCode, event ->
                        var response = false
                        if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                            if (atomicHandleCallback.compareAndSet(false, true)) {
                                //处理handleCallback
                                onBackPressed()
                                atomicHandleCallback.set(false)
                            }
                            response = true
                        }
                        return@setOnKeyListener response
                    }
                }
            }
        }
    }

    /**
     * The shared shell layout that holds the header, the content area and the stub for the
     * subclass layout.
     */
    override fun inflateRootView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.uc_common_base, container, false)

    override fun reportPagePV(isResume: Boolean) {
        // The page name comes from getPageNameForPV, and isResume is passed through unchanged to
        // the activity-scoped report view model.
        reportViewModel.reportPagePV(isResume, getPageNameForPV())
    }
}
