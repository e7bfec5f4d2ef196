/*
 * Watches the soft keyboard height in landscape and scrolls registered containers so the focused
 * input stays above the keyboard. injectMonitor registers fragment lifecycle callbacks. When a
 * BaseFragment resumes, initMonitor switches the window to ADJUST_NOTHING and attaches a
 * KeyboardMonitorWindow, whose height listener drives keyboardShow and keyboardHide. When no
 * BaseFragment remains, destroyMonitor restores the saved soft input mode and clears the lists.
 * Every scroll runs through one shared ObjectAnimator, and IInputMonitor listeners are told when
 * each scroll ends or is cancelled.
 */
package com.ixriza.sdk.user.base.keyboardmonitor

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.ScreenUtil
import com.ixriza.sdk.user.ui.BaseFragment
import java.lang.ref.WeakReference
import kotlin.math.min

/**
 * 键盘监听
 */
internal object KeyboardMonitor {

    private val TAG = StringFog.decrypt("")

    /**
     * 键盘高度
     */
    internal var keyboardHeight: Int = 0

    /**
     * sdk 窗口的高度监听
     */
    private var heightListener: KeyboardMonitorWindow.HeightListener? = null

    /**
     * sdk 入口按钮 上边距
     */
    private var buttonKeyboardTopMargin: Int = 0

    /**
     * 计算位置时使用的控件边距参数
     */
    private lateinit var layoutParams: ViewGroup.MarginLayoutParams

    /**
     * 输入监听集合
     */
    internal val monitors: ArrayList<IInputMonitor> = ArrayList()

    /**
     * 监听 activity fragment 的生命周期来注册 键盘高度监听
     */
    private var fragmentLifecycle: FragmentManager.FragmentLifecycleCallbacks? = null

    /**
     * 最后的 滚动
     */
    private var objectAnimator: ObjectAnimator? = null

    /**
     * 滚动动画监听
     */
    private var listener: Animator.AnimatorListener? = null

    /**
     * Duration in milliseconds of an animated scroll; calls with animate false use a duration of 0
     * instead.
     */
    private const val SCROLL_EXECUTE_TIME = 300L


    /**
     * True from initMonitor until destroyMonitor; it blocks a second injectMonitor and keeps
     * onFragmentResumed from initialising twice.
     */
    internal var isInjected = false

    /**
     * softInputMode 原本的配置值
     */
    private var oriSoftInputMode: Int = 0

    /**
     * 键盘高度监听 集中窗口
     */
    private var inputMethodMonitorWindow: WeakReference<KeyboardMonitorWindow>? = null

    /**
     * Runs on every height change before any new scroll. Cancelling also fires onAnimationCancel,
     * which runs that scroll's onSuccess, so listeners can be notified by both paths.
     */
    internal fun cancelWhenRunning(visible: Boolean){
        if(objectAnimator?.isRunning == true){
            LogUtil.e(StringFog.decrypt(""))

            objectAnimator?.cancel()

            monitors.forEach {
                it.onKeyboardChanged(visible)
            }
        }
    }


    /**
     * 根据位置计算需要滚动的距离，包含 buttonKeyboardTopMargin
     */
    private fun computeDy(v: View, keyboardHeight: Int): Int {
        // The view's bottom edge, with its margins and buttonKeyboardTopMargin, is compared with
        // the screen height minus the keyboard. Example: screen 1080, keyboard 400 gives 680 free;
        // y 600, height 100, margins 10 and 10, extra margin 20 gives 740, so the result is 60.
        // With y 500 the bottom is 640, below 680, so the result is 0.
        val locations = IntArray(2)
        v.getLocationOnScreen(locations) // 获取控件在屏幕上的坐标
        val yOnWindow = locations[1]

        var locationHeight = 0
        if (v.layoutParams is ViewGroup.MarginLayoutParams) {
            // Writes the shared layoutParams field on each call.
            layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams)
            locationHeight = v.measuredHeight + (layoutParams).topMargin + (layoutParams).bottomMargin
        } else {
            locationHeight = v.measuredHeight
        }

        val screenHeight = ScreenUtil.getScreenHeight(v.context)

        // 可用高度  screenHeight - keyboardHeight
        return if ((screenHeight - keyboardHeight) > locationHeight + yOnWindow + buttonKeyboardTopMargin) {
            0 // 不需要移动
        } else (locationHeight + yOnWindow + buttonKeyboardTopMargin) - (screenHeight - keyboardHeight)
    }

    internal fun destroyMonitor(activity: Activity) {

        // A destroy without a prior init only logs.
        if (!isInjected) {
            LogUtil.d(StringFog.decrypt(""))
            return
        }

        LogUtil.d(StringFog.decrypt("") + activity)

        // Restores the mode captured in initMonitor.
        activity.window.setSoftInputMode(oriSoftInputMode)

        // The window is held weakly, so it may already be gone, in which case nothing is removed.
        inputMethodMonitorWindow?.get()?.removeListener()
        inputMethodMonitorWindow = null

        editScrolls.clear()
        monitors.clear()

        isInjected = false
    }

    internal fun initMonitor(activity: Activity) {
        LogUtil.d(StringFog.decrypt("") + activity)

        // Extra gap that computeDy keeps between the target view and the keyboard top.
        buttonKeyboardTopMargin = activity.resources.getDimension(R.dimen.uc_common_button_keyboard_top_margin).toInt()

        // Saved before overriding. ADJUST_NOTHING stops the system from resizing or panning, so
        // only these scrolls move the content.
        oriSoftInputMode = activity.window.attributes.softInputMode
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        heightListener = object : KeyboardMonitorWindow.HeightListener {
            override fun onHeightChanged(height: Int, animate: Boolean) {
                keyboardHeight = height
                cancelWhenRunning(height > 0)
                if (height > 0) {
                    // Keeps the entries whose input has focus or whose container is still
                    // scrolled.
                    var editHasFocusList = mutableListOf<ScrollInfo>()
                    editScrolls.forEach {
                        val isHasFocus = it.currentView.hasFocus()
                        val scrollY = it.scrollView.scrollY

                        if (isHasFocus.not() && scrollY == 0){

                        } else {
                            editHasFocusList.add(it)
                        }
                    }


                    // A container still scrolled for an input that has since lost focus.
                    val changeView = editHasFocusList.firstOrNull {
                        val scrollY = it.scrollView.scrollY
                        scrollY != 0 && !it.currentView.hasFocus()
                    }

                    changeView?.let {
                        // That container snaps back to 0 at once. The focused entry is shown 100
                        // ms later, and the return skips the direct show below.
                        reset(changeView.scrollView) {
                            editHasFocusList.firstOrNull { currentInfo ->
                                currentInfo.currentView.hasFocus()
                            }?.let {

                                it.scrollView.postDelayed({
                                    keyboardShow(it)
                                }, 100)

                            }
                        }
                        return
                    }

                    editHasFocusList.firstOrNull {
                        it.currentView.hasFocus()
                    }?.let {
                        keyboardShow(it)
                    }

                } else {

                    // Keyboard hidden: every container with a nonzero scrollY returns to 0.
                    val changeViews = ArrayList<ScrollInfo>()
                    editScrolls.forEach {
                        val scrollY = it.scrollView.scrollY
                        if (scrollY != 0) {
                            changeViews.add(it)
                        }
                    }


                    changeViews?.forEach {
                        // The flag is inverted, so a height change reported with animate true
                        // scrolls back immediately.
                        keyboardHide(it, !animate)
                    }
                }
            }
        }
        inputMethodMonitorWindow = WeakReference(KeyboardMonitorWindow(activity).setHeightListener(heightListener))

        isInjected = true
    }

    internal fun keyboardHide(
        info: ScrollInfo,
        animate: Boolean = true
    ) {
        LogUtil.d(StringFog.decrypt(""))

        startScrollTo(info.scrollView, 0, animate = animate) {
            monitors.forEach {
                it.onKeyboardChanged(false)
            }
        }
    }

    internal fun keyboardShow(info: ScrollInfo) {
        LogUtil.d(StringFog.decrypt(""))

        reportHeight()

        // The distance is measured from lastVisibleViewOpenedKeyboard, not from the focused view.
        var dy = computeDy(info.lastVisibleViewOpenedKeyboard, keyboardHeight)

        val locations = IntArray(2)
        info.currentView.getLocationInWindow(locations) // 获取控件在窗口中的坐标
        // When dy is larger than the focused view's y in the window and the scroll view's parent
        // is llContent, the parent is scrolled instead. It is stored in info.scrollView, so later
        // hides reset the parent.
        if (dy > locations[1]) {
            var parent = info.scrollView.parent as View
            if (parent.id == R.id.llContent) {
                info.scrollView = parent
            }
        }

        startScrollTo(info.scrollView, dy) {
            //通知监听键盘已显示
            monitors.forEach {
                it.onKeyboardChanged(true)
            }
        }

    }

    /**
     * 上报键盘高度
     */
    private fun reportHeight() {
        // Exceptions are logged, not thrown.
        try {
            val activity = IxriZaCore.getGameActivity()

            // Only landscape is reported. The values are the gesture bar mode, the shorter screen
            // side and the current keyboard height.
            if (!ScreenUtil.isLandscape(activity)) {
                return
            }
            val values = hashMapOf<String, Any?>()
            values[StringFog.decrypt("")] = ScreenUtil.gestureBarMode(activity)
            values[StringFog.decrypt("")] =
                min(ScreenUtil.getScreenHeight(activity), ScreenUtil.getScreenWidth(activity))
            values[StringFog.decrypt("")] = keyboardHeight

            IxriZaLogger.logInfo(
                StringFog.decrypt(""),
                StringFog.decrypt(""),
                values,
                null
            )
        } catch (e: Exception) {
            IxriZaLogger.logError(StringFog.decrypt(""), e)
        }
    }


    /**
     * @param dy                    滚动距离
     * @param animDuration          动画滚动时长
     * @param animate               是否开启动画
     * @param onSuccess             滚动结束回调
     */
    private fun startScrollTo(
        v: View, dy: Int,
        animDuration: Long = SCROLL_EXECUTE_TIME,
        animate: Boolean = true,
        onSuccess: (() -> Unit)? = null
    ) {
        // The animation runs from this value to dy, so dy is the final scroll position rather than
        // an offset.
        var scrollY = v.scrollY

        objectAnimator = ObjectAnimator.ofInt(v, StringFog.decrypt(""), scrollY, dy)
            .setDuration(if (!animate) 0 else animDuration)

        // onSuccess runs on both end and cancel, so callers get one completion path either way.
        listener = object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                onSuccess?.let { it() }
            }

            /**动画被取消时同样回调*/
            override fun onAnimationCancel(animation: Animator) {
                onSuccess?.let { it() }
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        }

        // The fields are replaced on each call, so cancelWhenRunning only sees the latest scroll.
        objectAnimator!!.addListener(listener)
        objectAnimator!!.start()
    }

    /**
     * 入口
     * @param activity Activity?
     */
    fun injectMonitor(activity: Activity?) {
        // Portrait and repeated injection return without registering anything.
        if (!ScreenUtil.isLandscape(activity)) {
            LogUtil.e(StringFog.decrypt(""))
            return
        }

        if (isInjected) {
            LogUtil.e(StringFog.decrypt(""))
            return
        }

        activity?.let {
            fragmentLifecycle = object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                    super.onFragmentResumed(fm, f)
                    // Only BaseFragment resumes start monitoring.
                    if (f is BaseFragment) {
                        if (!isInjected) {
                            initMonitor(activity)
                        }
                    }
                }

                override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                    super.onFragmentStopped(fm, f)
                    // With no fragments left, monitoring stops and the callbacks are removed. If
                    // only non-BaseFragment fragments remain, monitoring stops but the callbacks
                    // stay, so a later BaseFragment resume initialises again.
                    if (fm.fragments.isEmpty()) {
                        destroyMonitor(activity)
                        fm.unregisterFragmentLifecycleCallbacks(this)
                    } else {
                        var list = ArrayList<Fragment>().apply {
                            fm.fragments.forEach {
                                if (it is BaseFragment) {
                                    add(it)
                                }
                            }
                        }
                        if (list.isEmpty()) {
                            destroyMonitor(activity)
                        }
                    }

                }
            }

            // The activity must be a FragmentActivity or the cast throws. Passing false means
            // child fragments are not observed.
            var fragmentManager = (activity as FragmentActivity).supportFragmentManager
            fragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycle!!, false)
        }

    }

    /**
     *外部  监听
     */
    interface IInputMonitor {
        /**
         * @param isShow 键盘是否显示
         */
        fun onKeyboardChanged(isShow: Boolean)
    }

    /**
     *添加监听事件
     */
    fun registerWatching(it: IInputMonitor) {
        // Duplicates are allowed, so a listener added twice is notified twice, and remove drops
        // one occurrence.
        monitors.add(it)
    }

    /**
     *移除监听事件
     */
    fun unRegisterWatching(it: IInputMonitor) {
        monitors.remove(it)
    }

    /**
     * Jumps to 0 with zero duration; onSuccess still runs through the end callback.
     */
    fun reset(v: View, onSuccess: (() -> Unit)? = null) {
        startScrollTo(v, 0, animate = false, onSuccess = onSuccess)
    }
}
