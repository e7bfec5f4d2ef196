/*
 * Abstract LinearLayout base that wraps an EditText given through setEditText and routes that
 * EditText's text, focus and editor-action callbacks into overridable hooks. Focus and text
 * changes choose an underline drawable (orange when focused, grey otherwise, red after a delayed
 * rule error) and pass it to setBoxFrameResource, which subclasses implement. The IME setters
 * choose which keyboard action appears, and the editor-action listener sends done, search and next
 * to their handlers. The scroll container and the view kept visible are held weakly and used to
 * register keyboard auto-scroll on attach and to unregister it on detach. setEditText must run
 * first, because every other step acts on the inner EditText only when it is set.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.base.component.widget.SendButton
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.keyboardmonitor.registerAutoScroll
import com.ixriza.sdk.user.base.keyboardmonitor.resetByDetach
import com.ixriza.sdk.user.base.keyboardmonitor.unRegisterAutoScroll
import java.lang.ref.WeakReference

/**
 * BaseInputView
 * 输入框基类：包装 EditText，处理边框状态、IME 动作与键盘弹出时的自动滚动
 * */
abstract class BaseInputView : LinearLayout {

    /**
     * Receives focus when the keyboard's next action fires; while null, the next action is not
     * consumed.
     */
    var nextFocusView: View? = null

    private var actionButton: SendButton? = null
    private var imeActionListener: EditTextImeActionListener? = null

    /**
     * Set by setTextRuleError and cleared on every text change; the delayed red frame is drawn
     * only if it is still true.
     */
    private var isErrorFormatted = false

    /**
     * Both references are filled either by setAutoScrollConfig or, with defaults, on attach; being
     * weak, they do not keep the views alive.
     */
    private lateinit var scrollView: WeakReference<View>
    private lateinit var lastVisibleViewOpenedKeyboard: WeakReference<View>

    private var innerEditText: EditText? = null

    /**
     * Forwards focus changes to onFocusChanged, so subclasses override the hook instead of
     * registering their own listener.
     */
    val textFocusChangeListener = object : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            onFocusChanged(v, hasFocus)
        }
    }

    val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
            onBeforeTextChanged(s, start, count, after)

        override fun afterTextChanged(s: Editable?) = onAfterTextChanged(s)

        // The qualifier is required, because an unqualified onTextChanged here would call this
        // watcher's own override recursively.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
            this@BaseInputView.onTextChanged(s, start, before, count)
    }

    var afterTextChanged: EditTextAfterTextChanged? = null
    var focusChangeListener: EditTextFocusChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * 指定键盘弹出时自动滚动所用的滚动容器以及需要保持可见的 view，并重新注册自动滚动.
     */
    fun setAutoScrollConfig(scrollView: View = this.parent as View, lastVisibleViewOpenedKeyboard: View? = this.innerEditText) {
        // A null lastVisibleViewOpenedKeyboard is accepted, but updateAutoScroll then skips
        // registration.
        this.scrollView = WeakReference(scrollView)
        this.lastVisibleViewOpenedKeyboard = WeakReference(lastVisibleViewOpenedKeyboard)

        updateAutoScroll()
    }

    private fun updateAutoScroll() {
        val window = this.scrollView.get()
        // Registration needs both referents alive; a cleared or null reference leaves the current
        // registration unchanged.
        if (window == null || this.lastVisibleViewOpenedKeyboard.get() == null) {
            return
        }

        // Unregistering before registering lets this run on each attach and each config call
        // without adding a second registration.
        this.innerEditText?.unRegisterAutoScroll()
        this.innerEditText?.registerAutoScroll(window, this.lastVisibleViewOpenedKeyboard.get()!!)

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Defaults apply only when neither reference was set, so an explicit setAutoScrollConfig
        // before attach takes precedence.
        if (!this::scrollView.isInitialized && !this::lastVisibleViewOpenedKeyboard.isInitialized) {
            this.scrollView = WeakReference(this.parent as View)
            this.lastVisibleViewOpenedKeyboard = WeakReference(innerEditText)
        }

        updateAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After detach the registration is removed, and the next attach restores it through
        // updateAutoScroll.
        this.innerEditText?.resetByDetach()?.unRegisterAutoScroll()
    }

    // 文本发生变化时调用
    open fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    // 在文本发生变化之前被调用
    open fun onBeforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    // 在文本发生变化之后被调用，清除错误状态并按焦点刷新边框
    open fun onAfterTextChanged(s: Editable?) {
        // Clearing the flag cancels a red frame still pending from setTextRuleError when the user
        // types within the 80 ms delay.
        isErrorFormatted = false
        changeBoxFrameResource(innerEditText?.hasFocus())
    }

    open fun onEditorActionSearch(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        imeActionListener?.onEditorAction()
        // Returning true consumes the search action.
        return true
    }

    // 响应键盘 done：通知监听，并在关联按钮可用时触发点击
    open fun onEditorActionDone(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        imeActionListener?.onEditorAction()
        actionButton?.let {
            if (it.isEnabled) it.performClick()
        }
        // Returning false lets the EditText run its own done handling after the listener and the
        // button click.
        return false
    }

    // 焦点改变时，边框颜色随之改变
    open fun onFocusChanged(v: View, hasFocus: Boolean) {
        changeBoxFrameResource(hasFocus)
    }

    open fun setBoxFrameResource(drawableId: Int) {}

    fun changeBoxFrameResource(focused: Boolean?) {
        // A null focus state (no EditText set) falls back to grey.
        if (focused == true)
            setBoxFrameResource(R.drawable.uc_common_input_underline_orange)
        else
            setBoxFrameResource(R.drawable.uc_common_input_underline_grey)
    }



    fun setImeActionDone(listener: EditTextImeActionListener? = null) {
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to fullscreen extract editing
        // in landscape.
        innerEditText?.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        this.imeActionListener = listener
    }

    fun setImeActionDoneAndRelatedButton(button: SendButton?) {
        innerEditText?.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        // The done listener is left untouched, so after setImeActionDone(listener) and then this
        // call, done both notifies the listener and clicks the button.
        this.actionButton = button
    }

    fun setImeActionSearch(listener: EditTextImeActionListener? = null) {
        innerEditText?.imeOptions = EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        this.imeActionListener = listener
    }

    fun setImeActionNext() {
        innerEditText?.imeOptions = EditorInfo.IME_ACTION_NEXT or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }

    fun setImeActionNone() {
        innerEditText?.imeOptions = EditorInfo.IME_ACTION_NONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
    }


    /**
     * The focus and editor-action listeners replace existing ones, while the text watcher is added
     * alongside any watchers already present.
     */
    fun setEditText(editText: EditText?) {
        this.innerEditText = editText
        innerEditText?.addTextChangedListener(textWatcher)
        innerEditText?.onFocusChangeListener = textFocusChangeListener
        innerEditText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                when (actionId) {
                    EditorInfo.IME_ACTION_DONE // done
                    -> return onEditorActionDone(v, actionId, event)

                    EditorInfo.IME_ACTION_SEARCH // 搜索
                    -> {
                        return onEditorActionSearch(v, actionId, event)
                    }

                    EditorInfo.IME_ACTION_NEXT // 下一个焦点
                    -> {
                        // When nextFocusView is null, control falls through to return false.
                        nextFocusView?.let {
                            it.requestFocus()
                            return true
                        }
                    }

                    else -> {
                    }
                }
                return false
            }
        })
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The inner EditText's visibility is mirrored, so hiding this layout hides the EditText
        // too.
        innerEditText?.visibility = visibility
    }

    interface EditTextAfterTextChanged {
        fun onAfterTextChanged(editString: String?)
    }

    fun setEditTextAfterTextChanged(afterTextChangedListener: EditTextAfterTextChanged?) {
        afterTextChanged = afterTextChangedListener
    }

    fun isErrorFormatted() = isErrorFormatted

    fun setErrorFormatted(errorFormatted: Boolean) {
        isErrorFormatted = errorFormatted
    }

    // 延迟将输入框边框设为错误色
    fun setTextRuleError() {
        isErrorFormatted = true
        // Posting through the EditText means nothing is scheduled when none is set; the red frame
        // appears 80 ms later, after the focus or text updates that would otherwise repaint it.
        getEditText()?.postDelayed({
            if (isErrorFormatted) setBoxFrameResource(R.drawable.uc_common_input_underline_red)
        }, 80)
    }


    interface EditTextFocusChangeListener {
        fun onFocusChange(v: View, hasFocus: Boolean)
    }

    fun setEditTextFocusChangeListener(focusChangeListener: EditTextFocusChangeListener?) {
        this.focusChangeListener = focusChangeListener
    }

    fun setNextFocusEditText(editText: EditText?) {
        nextFocusView = editText
    }

    fun getEditText(): EditText? {
        return innerEditText
    }

    interface EditTextImeActionListener {
        fun onEditorAction()
    }
}
