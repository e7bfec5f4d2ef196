/*
 * A phone-number input row with a country area-code selector and a dropdown of cached accounts
 * that have a mobile number. The init block inflates the layout, reads the hint attribute and
 * wires three controls: the clear button, the area selector (hides the keyboard, then calls
 * countryClickListener) and the arrow that opens the account popup. The popup is built lazily. It
 * is first touched either by an arrow tap or by onSizeChanged, so it usually exists after the
 * first layout. Picking an entry fills etMobile and notifies listener. Dismissing the popup resets
 * the arrow's state.
 */
package com.ixriza.sdk.user.base.widget

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.UserLoginCacheManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.UserListInfo
import com.ixriza.sdk.user.base.util.EditTextUtil
import com.ixriza.sdk.user.ui.ItemClickListener

open class AreaMobileInputView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : BaseInputView(context, attrs, defStyleAttr) {
  val etMobile: EditText? by FindViewLazy(this, R.id.etMobile)
  private val ivClose: ImageView? by FindViewLazy(this, R.id.ivClose)
  private val layoutArea: LinearLayout? by FindViewLazy(this, R.id.layoutArea)
  private val llRoot: View? by FindViewLazy(this, R.id.llRoot)
  private val tv_area: TextView? by FindViewLazy(this, R.id.tv_area)
  private val ivAreaIcon: ImageView? by FindViewLazy(this, R.id.ivAreaIcon)
  private val ivAreaArrow: ImageView? by FindViewLazy(this, R.id.ivAreaArrow)
  private val vDivider: TextView? by FindViewLazy(this, R.id.vDivider)
  internal val ivArrow: ImageView? by FindViewLazy(this, R.id.ivArrow)
  internal var listener: EmailInputView.EmailSelectedListener? = null
  var country: CountryMobileAreaCodeInfo? = null
    private set
  private var showExpand = false
  private var countryClickListener: (() -> Unit)? = null

  private val emailCacheService: UserLoginCacheManager by lazy {
    UserLoginCacheManager()
  }

  /**
   * The popup gets a snapshot of emailList when it is created; updateData on each open gives it
   * the current cache contents.
   */
  private val emailListPopupWindow: EmailListPopupWindow by lazy {
    val emailListPopupWindow = EmailListPopupWindow(
      context,
      this,
      emailList.toList(),
      object : ItemClickListener<UserListInfo> {
        override fun onItemClicked(position: Int, data: UserListInfo) {
          listener?.onEmailSelected(data)
          etMobile?.setText(data.mobile)
          etMobile?.clearFocus()
          // Passes the focus state as it stands after clearFocus, so the frame follows whatever
          // view ends up focused.
          changeBoxFrameResource(etMobile?.hasFocus() == true)
        }
      },
      {
        // The second callback closes the popup and hides ivArrow.
        dismiss()
        ivArrow?.visibility = View.GONE
      }
    )
    // Clearing isSelected here lets the next arrow tap open the popup again.
    emailListPopupWindow.setOnDismissListener {
      ivArrow?.isSelected = false
      changeBoxFrameResource(false)
      // The arrow was disabled when the popup opened; it is enabled again only 100 ms after
      // dismissal rather than at once.
      ivArrow?.postDelayed({
        ivArrow?.isEnabled = true
      }, 100)
    }
    emailListPopupWindow.setMobile(true)
    emailListPopupWindow
  }

  init {
    View.inflate(context, R.layout.uc_common_input_area_mobile_view, this)

    // The finally block recycles the TypedArray even if getString throws; a missing hint becomes
    // "".
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MobileInputView)
    val mobileHint = try {
      typedArray.getString(R.styleable.MobileInputView_mobileHint) ?: ""
    } finally {
      typedArray.recycle()
    }

    gravity = Gravity.CENTER_VERTICAL
    orientation = HORIZONTAL
    setEditText(etMobile)
    ivClose?.setOnClickListener {
      etMobile?.setText("")
    }
    layoutArea?.setOnClickListener {
      hideSoftKeyword()
      countryClickListener?.invoke()
    }
    if (!TextUtils.isEmpty(mobileHint)) {
      etMobile?.setHint(mobileHint)
    }
    // Decided once, from the cache at construction; toggleExpand can change it later.
    if (emailList.isEmpty()) {
      ivArrow?.visibility = View.GONE
    } else {
      ivArrow?.visibility = View.VISIBLE
    }
    // First tap: isSelected is false, so the popup opens, the arrow is disabled and isSelected
    // flips to true. Dismissal later sets it back to false and re-enables the arrow.
    ivArrow?.setOnClickListener { view ->
      if (!view.isSelected) {
        hideSoftKeyword()
        val locations = IntArray(2)
        getLocationOnScreen(locations)
        // Vertical offset in pixels from a dimension resource; the popup drops below this whole
        // view with no horizontal shift.
        val yo = resources.getDimension(R.dimen.uc_login_dialog_account_popup_offset_y).toInt()
        emailListPopupWindow.updateData(emailList)
        emailListPopupWindow.showAsDropDown(this, 0, yo)
        changeBoxFrameResource(true)
        view.isEnabled = false
      }
      view.isSelected = !view.isSelected
    }

    if (!TextUtils.isEmpty(mobileHint)) {
      etMobile?.setHint(mobileHint)
    }
    importantForAutofill()
  }

  /**
   * Re-read from the cache on every access; entries whose mobile is null or empty are dropped, and
   * a null cache gives an empty list.
   */
  internal val emailList: List<UserListInfo>
    get() {
      return emailCacheService.getCachedUserList()?.filter {
        !it.mobile.isNullOrEmpty()
      } ?: emptyList()
    }

  private fun hideSoftKeyword() {
    etMobile?.let {
      try {
        AppUtil.closeInputMethod(it)
      } catch (e: Exception) {
        //ignore
      }
    }
  }

  /**
   * An empty mobile returns null. With an empty encryptMobile only mobile must match; otherwise
   * both fields must match. For example, mobile "123" with encryptMobile null returns the first
   * cached entry whose mobile is "123".
   */
  fun findUserInfo(mobile: String?, encryptMobile: String?): UserListInfo? {
    return if (mobile.isNullOrEmpty()) {
      null
    } else emailList?.find {
      if (encryptMobile.isNullOrEmpty())
        TextUtils.equals(it.mobile, mobile)
      else
        TextUtils.equals(it.mobile, mobile) && TextUtils.equals(it.encryptMobile, encryptMobile)
    }
  }

  /**
   * Returns the first cached entry with an equal userid, or null for an empty id.
   */
  fun findUserInfoById(userId: String?): UserListInfo? {
    return if (userId.isNullOrEmpty()) {
      null
    } else emailList?.find {
      TextUtils.equals(it.userid, userId)
    }
  }

  override fun onAfterTextChanged(s: Editable?) {
    super.onAfterTextChanged(s)
    // The clear button is updated only while editable; it shows when there is text and etMobile
    // has focus. afterTextChanged is notified in either state.
    if (etMobile?.isEnabled == true) {
      if (s.isNullOrEmpty() || etMobile?.hasFocus() == false) {
        ivClose?.visibility = GONE
      } else {
        ivClose?.visibility = VISIBLE
      }
    }
    afterTextChanged?.onAfterTextChanged(s?.toString())
  }

  override fun onFocusChanged(v: View, hasFocus: Boolean) {
    super.onFocusChanged(v, hasFocus)
    // While disabled, neither the clear button nor focusChangeListener reacts to focus changes.
    if (etMobile?.isEnabled == true) {
      ivClose?.visibility =
        if (hasFocus && !TextUtils.isEmpty(etMobile?.text?.toString())) View.VISIBLE else GONE
      focusChangeListener?.onFocusChange(v, hasFocus)
    }
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    // Keeps the popup exactly as wide as this view.
    emailListPopupWindow.width = w
  }

  /**
   * Detaches every external callback set through BaseInputView and setSelectedListener.
   */
  fun reSet() {
    setSelectedListener(null)
    setEditTextAfterTextChanged(null)
    setNextFocusEditText(null)
    setImeActionDoneAndRelatedButton(null)
    setEditTextFocusChangeListener(null)
  }

  fun setAreaIcon(iconUrl: String?) {
    // Without an ivAreaIcon view nothing is loaded; a null URL is passed to Glide as is.
    if (ivAreaIcon != null)
      Glide.with(context).run {
        load(iconUrl).into(ivAreaIcon!!)
      }
  }

  /**
   * Disabling hides every decoration, clears the hint, detaches the watcher and focus listener and
   * changes margins. The enabled branch restores visibility and listeners only, so the hint and
   * layout params stay as the disabled branch left them.
   */
  fun setCanEditable(canEditable: Boolean) {
    etMobile?.isEnabled = canEditable
    layoutArea?.isClickable = canEditable
    layoutArea?.isEnabled = canEditable
    if (canEditable) {
      ivClose?.visibility = if (etMobile?.text.toString().isNullOrEmpty()) GONE else VISIBLE
      ivAreaArrow?.visibility = VISIBLE
      vDivider?.visibility = VISIBLE
      ivAreaIcon?.visibility = VISIBLE
      // Removing before adding keeps textWatcher registered at most once, however often this is
      // called with true.
      etMobile?.removeTextChangedListener(textWatcher)
      etMobile?.addTextChangedListener(textWatcher)
      etMobile?.onFocusChangeListener = textFocusChangeListener
    } else {
      ivClose?.visibility = GONE
      ivAreaArrow?.visibility = GONE
      ivArrow?.visibility = GONE
      vDivider?.visibility = GONE
      ivAreaIcon?.visibility = GONE
      etMobile?.hint = ""
      etMobile?.removeTextChangedListener(textWatcher)
      etMobile?.onFocusChangeListener = null
      (etMobile?.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
        layoutParams.leftMargin = resources.getDimension(R.dimen.uc_email_input_icon_start_margin).toInt()
        layoutParams.rightMargin = 0
      }
      // In RTL the area section takes the remaining width with weight 1 and is aligned right,
      // while etMobile shrinks to its content.
      if (IxriZaCore.isRTL()) {
        (etMobile?.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
          layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
          layoutParams.weight = 0f
        }
        (layoutArea?.layoutParams as? LinearLayout.LayoutParams)?.let { layoutParams ->
          layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
          layoutParams.weight = 1f
        }
        layoutArea?.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
      }
    }
  }

  /**
   * A null country clears the area text and passes a null icon URL.
   */
  fun setCountry(country: CountryMobileAreaCodeInfo?) {
    this.country = country
    setAreaCode(country?.areaCode)
    setAreaIcon(country?.icon)
  }

  fun toggleExpand(showExpand: Boolean) {
    this.showExpand = showExpand
    // The arrow shows only when the flag is true and the cache holds at least one mobile entry.
    ivArrow?.visibility = if (emailList.isNotEmpty() && showExpand) View.VISIBLE else View.GONE
  }

  override fun setBoxFrameResource(resource: Int) {
    llRoot?.setBackgroundResource(resource)
  }

  fun setEditTextGravity(gravity: Int) {
    etMobile?.gravity = gravity
  }

  fun setSelectedListener(listener: EmailInputView.EmailSelectedListener?) {
    this.listener = listener
  }

  fun dismiss() {
    emailListPopupWindow.dismiss()
  }

  fun setShowPopupListMaxCount(maxCount: Float) {
    emailListPopupWindow.setShowMaxCount(maxCount)
  }

  /**
   * Returns the area text shown, or "" when tv_area or its text is null.
   */
  fun getAreaCode(): String {
    return if (tv_area?.text == null) {
      ""
    } else tv_area?.text.toString()
  }

  /**
   * Returns the trimmed input, or "" when etMobile or its text is null.
   */
  fun getMobile(): String {
    return if (etMobile?.text == null) {
      ""
    } else etMobile?.text.toString().trim()
  }

  fun setMobile(mobile: String?) {
    etMobile?.setText(mobile)
  }

  /**
   * Open so that subclasses can set their own autofill setup for etMobile.
   */
  open fun importantForAutofill() {
    EditTextUtil.setAutoFill(etMobile, 2)
  }

  fun setAreaCode(areaCode: String?) {
    tv_area?.text = areaCode
  }

  fun setCountryClickListener(launcher: () -> Unit) {
    this.countryClickListener = launcher
  }
}
